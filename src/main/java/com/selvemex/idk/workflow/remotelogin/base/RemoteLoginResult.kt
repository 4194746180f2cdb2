/*
 * Outcomes a remote login can report: idle, dismissed, or an SDK error that carries the error.
 */
package com.selvemex.idk.workflow.remotelogin.base

import com.selvemex.sdk.SelvemexSDKError

internal sealed class RemoteLoginResult {
    object IdleState : RemoteLoginResult()
    data class SDKError(val error: SelvemexSDKError) : RemoteLoginResult()
    object DismissedState : RemoteLoginResult()
}
