package com.selvemex.sdk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SDKTask
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.Ref

/**
 * Handles smart card callback and starts the login flow.
 *
 * @param task Reference to SDKTask.
 * @param version The login manager.
 * @param authenticator The authenticator instance.
 * @param onResult Callback for login result.
 * @param onError Callback for error reporting.
 */
internal class SmartCardCallback(
    private val task: Ref.ObjectRef<SDKTask?>,
    private val version: SmartCardLoginManager,
    private val authenticator: Authenticator,
    private val onResult: (LoginState) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : (SmartCard?) -> Unit {

    /**
     * Handles the login result from the smart card.
     * If no card is present, starts a new login task.
     * If a card is present, initiates a session.
     */
    override fun invoke(result: SmartCard?) {
        if (result == null) {
            task.element = SmartCardLoginManager.startLogin(version, authenticator, onResult, onError)
        } else {
            SmartCardLoginManager.apiClient(version).login(
                result.userId,
                CardSessionHandler(onError, version, authenticator, onResult)
            )
        }
    }
}
