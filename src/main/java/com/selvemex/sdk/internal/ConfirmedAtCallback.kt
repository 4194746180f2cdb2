/*
 * Turns a passwordless login-session response into caller callbacks: failures go to ApiCallback
 * with form error mapping, and a successful session receives both onError and onLogin.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.PasswordlessLoginSession

internal class ConfirmedAtCallback(
        private val onError: (SelvemexSDKError) -> Unit,
        private val onLogin: (PasswordlessLoginSession) -> Unit,
        formErrors: FormErrorMapper
) : ApiCallback<PasswordlessLoginSession>(onError, formErrors) {

    override fun onSuccess(t: PasswordlessLoginSession) {
        t.notificationPhoneNumber(onError, onLogin)
    }
}
