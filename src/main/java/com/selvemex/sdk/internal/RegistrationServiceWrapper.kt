/*
 * Adapts RegistrationServiceImpl to the public RegistrationService interface by passing each
 * argument and both callbacks straight through, so success and failure reach callers only through
 * the delegate's callbacks.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.RegistrationService

/** Forwards every registration call unchanged to [delegate]. */
class RegistrationServiceWrapper(private val delegate: RegistrationServiceImpl) : RegistrationService {
    /**
     * The simpleTokenRedirect flag is passed on untouched; whatever it changes is decided by the
     * delegate.
     */
    override fun registerAccount(account: String, simpleTokenRedirect: Boolean, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        delegate.registerAccount(account, simpleTokenRedirect, onSuccess, onError)
    }

    override fun verifyAccountWithOTP(id: String, otp: String, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        delegate.verifyAccountWithOTP(id, otp, onSuccess, onError)
    }

    override fun resendConfirmationCode(id: String, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        delegate.resendConfirmationCode(id, onSuccess, onError)
    }
}
