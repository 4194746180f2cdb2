/*
 * Invokes the owner's onPermissionDenied callback when it is set, otherwise nothing.
 */
package com.selvemex.idk.internal

internal class OptionalCallbackInvoker( val owner : PermissionRequester,
) : () -> Unit {
    override fun invoke() {
        with(owner) {
            onPermissionDenied?.invoke()
        }
    }
}
