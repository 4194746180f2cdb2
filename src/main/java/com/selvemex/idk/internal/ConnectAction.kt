/*
 * Invoking it makes the owner show its permission dialog, passing the permission content and two
 * owner-bound callbacks.
 */
package com.selvemex.idk.internal

internal class ConnectAction(private val owner: PermissionRequester) : () -> Unit {
    override fun invoke() {
        owner.showPermissionDialog(
            owner.permission.content,
            PermissionRequestAction(owner),
            OptionalCallbackInvoker(owner)
        )
    }
}
