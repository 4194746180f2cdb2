/*
 * Reacts to the answer on whether push is available. If it is, the login is reported as awaiting a
 * push notification; if not, the login is fetched from the login service instead.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SDKTask
import kotlin.jvm.internal.Ref

internal class PushAvailabilityHandler(
    private val onState: (LoginState) -> Unit,
    private val task: Ref.ObjectRef<SDKTask?>,
    private val version: LoginManager,
    private val onError: (SelvemexSDKError) -> Unit,
) : (Boolean) -> Unit {
    private fun handleAvailability(availible: Boolean) {
        // In the fetch branch, ResourceCallback continues the login on completion and
        // ErrorCallback maps failures to SDK errors. The fetch task is stored in the shared
        // reference so that a cancel action sharing it can stop the fetch.
        when {
            availible -> onState(LoginState.AwaitingPushNotification)
            else -> task.element = version
                .loginService()
                .fetchLogin(
                    onComplete = ResourceCallback(
                        version,
                        onState,
                        onError,
                    ),
                    onError = ErrorCallback(onError),
                )
        }
    }

    override fun invoke(p1: Boolean) {
        handleAvailability(p1)
    }
}
