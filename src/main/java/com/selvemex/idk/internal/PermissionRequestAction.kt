package com.selvemex.idk.internal

internal class PermissionRequestAction(
    private val requester: PermissionRequester,
) : () -> Unit {
    override fun invoke() {
        // The permission result arrives with request code 4101, so the handler must match that
        // value.
        requester.fragment.requestPermissions(arrayOf(requester.permission.cameraPermission), 4101)
    }
}
