/*
 * State transform that returns a copy of the given view state with its card list replaced by the
 * stored cards.
 */
package com.selvemex.idk.internal

internal class CardsListUpdater(private val cards: List<ShareableAttributeDetailsUiModel>) : (ViewStateData) -> ViewStateData {
    override fun invoke(populated: ViewStateData): ViewStateData = populated.copy(shareableAttributeDetailsUiModelList = cards)
}
