/*
 * Returns a copy of the view state whose shareable attribute detail list is replaced by the given
 * items; other fields are unchanged.
 */
package com.selvemex.idk.internal

internal class SetItemsAction(private val items: List<ShareableAttributeDetailsUiModel>) : Function1<ViewStateData, ViewStateData> {
    override fun invoke(viewState: ViewStateData): ViewStateData {
        return viewState.copy(shareableAttributeDetailsUiModelList = items)
    }
}
