/*
 * Copies the view state, clearing only lastUsedSmartCard to null.
 */
package com.selvemex.idk.internal

internal object CopyWithDefaults: Function1<ViewStateData, ViewStateData> {

    override fun invoke(m: ViewStateData) = m.copy(lastUsedSmartCard = null)
}
