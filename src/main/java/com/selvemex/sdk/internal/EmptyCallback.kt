/*
 * Shared callback that does nothing; clearEvents passes it to removeEvents as the completion step.
 */
package com.selvemex.sdk.internal

internal object EmptyCallback : () -> Unit {
    override fun invoke() {
    }
}
