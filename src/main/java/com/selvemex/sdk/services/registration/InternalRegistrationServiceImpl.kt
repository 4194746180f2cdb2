/*
 * Forwards registration calls to the remote layer and records the id each response returns as the
 * token service's authentication id before it reports success. The remote layer's failures reach
 * the caller unchanged. Verification goes one step further: it starts a token fetch and delays
 * success until that fetch calls back.
 */
package com.selvemex.sdk.services.registration

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.services.registration.remote.RegistrationServiceRemote

internal class InternalRegistrationServiceImpl(
    private val registrationServiceRemote: RegistrationServiceRemote, private val tokenService: TokenService
) : InternalRegistrationService {

    override fun registerAccount(email: String, terms: Boolean, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        registrationServiceRemote.registerAccount(email, terms, {
            // A missing id is stored as an empty string, so success still fires when the server
            // leaves the id out.
            tokenService.authenticationId = it.getId().orEmpty()
            success()
        }, failure)
    }

    override fun resendConfirmationCode(email: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The remote success carries no value, so it is just passed on.
        registrationServiceRemote.resendConfirmationCode(email, {
            success()
        }, failure)
    }

    override fun verifyAccountWithOTP(email: String, code: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        registrationServiceRemote.verifyAccountWithOtp(email, code, {
            // The id comes from the login resource returned by OTP validation and is set before
            // the token fetch starts.
            tokenService.authenticationId = it.id.orEmpty()
            // Success waits for the fetch callback rather than firing as soon as the id is stored.
            tokenService.fetchTokenAsync { success() }
        }, failure)
    }
}
