package com.selvemex.idk.workflow.remotelogin.base

import com.selvemex.idk.internal.authorizeAndAwait
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginResult
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginState
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLLoginPayload

@Suppress("NAME_SHADOWING")
internal suspend fun AuthorizeRemoteLoginViewModel.authorizeLoginPayload(payload:URLLoginPayload) {
    // Only SelvemexSDKError is caught; any other exception still runs the finally block and
    // then leaves this function.
    try {
        authorizationService.authorizeAndAwait(payload)

        events.value = AuthorizeRemoteLoginStep.ApproveStep
    } catch (e: SelvemexSDKError) {
        when (e) {
            SelvemexSDKError.NotFound -> {
                stateBacking.value = RemoteLoginResult.DismissedState
            }
            SelvemexSDKError.NotLoggedIn -> {
                // Completed makes the observing fragment open the reauthenticate screen.
                viewState.value = RemoteLoginState.Completed
            }
            else -> {
                resultState.value = RemoteLoginResult.SDKError(e)
            }
        }
    } finally {
        // The buttons are enabled again whatever the outcome.
        updateContent(ResetLoadingStateLambda)
    }
}
