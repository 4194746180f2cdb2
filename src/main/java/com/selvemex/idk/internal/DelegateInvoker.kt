/*
 * A no-argument callback that invokes the fragment's onConfirm function value each time.
 */
package com.selvemex.idk.internal

internal class DelegateInvoker(
    private val fragment: RegisterConfirmEmailFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.onConfirm.invoke()
    }
}
