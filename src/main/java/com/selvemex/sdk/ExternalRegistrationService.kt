package com.selvemex.sdk

import com.selvemex.sdk.services.registration.InternalRegistrationService

/**
 * Public registration service that delegates all operations to the internal registration service.
 *
 * This service handles the creation of new user accounts, verification through
 * one-time passwords, and resending verification codes when needed.
 */
class ExternalRegistrationService(private val internalRegistrationService: InternalRegistrationService) : RegistrationService {

    /**
     * Registers a new account with the provided email and terms agreement.
     *
     * @param email The email address for the new account
     * @param terms Boolean indicating if the user agreed to the terms of service
     * @param success Callback when the registration has been successfully completed
     * @param failure Callback providing any error that occurred
     */
    override fun registerAccount(email: String, terms: Boolean, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // terms is forwarded unchanged, false included. No email format check is made at this
        // layer.
        internalRegistrationService.registerAccount(email, terms, success, failure)
    }

    /**
     * Requests a new verification code to be sent to the provided email.
     *
     * @param email The email address to which the code should be sent
     * @param success Callback when the code has been successfully requested
     * @param failure Callback providing any error that occurred
     */
    override fun resendConfirmationCode(email: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The email is passed as given, with no trimming or validation here.
        internalRegistrationService.resendConfirmationCode(email, success, failure)
    }

    /**
     * Verifies an account by validating the provided email and OTP.
     *
     * @param email The email address associated with the account
     * @param code The one-time password received via email
     * @param success Callback when the account has been successfully verified
     * @param failure Callback providing any error that occurred
     */
    override fun verifyAccountWithOTP(email: String, code: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Email and code are both Strings in that order, so swapping them compiles without
        // complaint.
        internalRegistrationService.verifyAccountWithOTP(email, code, success, failure)
    }
}
