/*
 * Wraps the parent fragment's selectEvent as a no-argument function value.
 */
package com.selvemex.idk.internal

/** Calls parent's selectEvent. */
internal class ParentInvokeAction(
        private val parent: SelectTotpFragment
) : () -> Unit {
    override fun invoke() {
        parent.selectEvent()
    }
}
