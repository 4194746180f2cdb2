/*
 * Extends the public SmartCardService with internal overloads that name a card either by SmartCard
 * or by account id and answer through callbacks. The Fragment and FragmentActivity parameters tie
 * several calls to a UI host, and two overloads carry a biometrics payload from a
 * NotificationAction.
 */
package com.selvemex.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService

interface InternalSmartCardService : SmartCardService {

    fun sendConfirmationCode(
        card: SmartCard,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    /**
     * Only a Boolean reaches the caller, because this overload declares no error callback.
     */
    fun loadAccount(accountId: String, onResult: (Boolean) -> Unit)
    fun sendConfirmationCode(accountId: String, onSuccess: (List<SmartCard>) -> Unit)

    /**
     * Takes an existing SelvemexSDKError as input rather than reporting one.
     */
    fun confirm(error: SelvemexSDKError, card: SmartCard, onSuccess: () -> Unit)

    /**
     * onSuccess receives a String that may be null, so callers must handle the null case.
     */
    fun deactivateAccount(
        card: SmartCard,
        accountId: String,
        activity: FragmentActivity,
        onSuccess: (String?) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    fun deactivateAccount(
        accountId: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    fun loadAccount(
        accountId: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        activity: FragmentActivity,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    fun sendConfirmationCode(
        accountId: String,
        code: String,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    fun sendConfirmationCode(
        card: SmartCard,
        accountId: String,
        fragment: Fragment,
        onSuccess: (String?) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    /**
     * Declares only a success callback, so a failure has no channel back to the caller.
     */
    fun requestId(
        codeChallenge: String,
        codeChallengeMethod: String,
        deviceId: String,
        onSuccess: (String) -> Unit
    )
}
