/*
 * Shows the host's permission dialog again for its current permission, with request and connect
 * actions tied to that same host.
 */
package com.selvemex.idk.internal

internal class RetryAction2(host: PermissionRequestHost) : () -> Unit {
    private val host: PermissionRequester = host

    override fun invoke() {
        host.showPermissionDialog(
            host.permission.value,
            PermissionRequestAction(
                host
            ),
            ConnectAction(host),
        )
    }
}
