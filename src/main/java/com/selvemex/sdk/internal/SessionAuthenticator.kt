/*
 * Implements Authenticator over SessionApi by attaching a result callback and an error mapper to
 * each request, both sharing the caller's onError, so every failure reaches one handler. Login
 * failures map through FormErrorMapper, and code requests map through ErrorResponseMapper.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.PasswordlessLoginSession

internal class SessionAuthenticator(
        private val sessionApi: SessionApi
) : Authenticator {

    override fun login(
            notificationPhoneNumber: String,
            onLogin: (PasswordlessLoginSession) -> Unit,
            onError: (SelvemexSDKError) -> Unit) {
        // A 422 here reaches the caller as a FormError that lists each field verification.
        sessionApi.createLoginSession(notificationPhoneNumber)
                .r(ConfirmedAtCallback(
                        onError,
                        onLogin,
                        FormErrorMapper(onError)
                )
                )
    }

    override fun requestCode(
            procedureId: String,
            onDone: () -> Unit,
            onError: (SelvemexSDKError) -> Unit) {

        // Success carries no data, so only onDone fires; a 403 or 422 is sorted into one specific
        // error instead of being listed.
        sessionApi.requestCode(procedureId)
                .r(
                        IdCallback(
                                onError,
                                onDone,
                                ErrorResponseMapper(onError)
                        ))
    }

    companion object
}
