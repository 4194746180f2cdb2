/*
 * Reducer that returns a copy of the view state with lastUsedSmartCard set to the given card.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal class WithSmartCard(
    private val card: SmartCard
) : (ViewStateData) -> ViewStateData {
    override fun invoke(state: ViewStateData): ViewStateData = state.copy(
        lastUsedSmartCard = card
    )
}
