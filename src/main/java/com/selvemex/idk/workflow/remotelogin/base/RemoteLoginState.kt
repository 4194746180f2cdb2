package com.selvemex.idk.workflow.remotelogin.base

/**
 * What a remote login screen shows: waiting for data, the first content, the login approved or
 * the screen cancelled.
 */
internal sealed class RemoteLoginState {
    object Pending : RemoteLoginState()
    object Initial : RemoteLoginState()
    object Completed : RemoteLoginState()
    object Cancelled : RemoteLoginState()
}
