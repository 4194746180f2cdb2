/*
 * A no-argument callback that calls the fragment's onConfirm each time it runs.
 */
package com.selvemex.idk.internal

internal class CloseLambda(
    private val fragment: OperationNotAllowedFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.onConfirm()
    }
}
