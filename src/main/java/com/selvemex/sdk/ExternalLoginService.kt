package com.selvemex.sdk

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.selvemex.sdk.services.login.InternalLoginService

/**
 * Public login service that delegates all operations to the internal login service.
 *
 * This service handles user authentication through various methods including
 * username/password, two-factor authentication, and smart card login.
 * It also manages account reactivation and terms consent.
 */
class ExternalLoginService(private val internalLoginService: InternalLoginService) : LoginService {

    /**
     * Records the user's consent to the terms of service.
     *
     * @param termsAgreed Boolean indicating if the user agreed to the terms
     * @param success Callback providing the final login state
     * @param failure Callback providing any error that occurred
     */
    override fun consentTerms(termsAgreed: Boolean, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // termsAgreed is forwarded as given, false included. No refusal is rejected here; the
        // internal service decides what a false value leads to.
        internalLoginService.consentTerms(termsAgreed, success, failure)
    }

    /**
     * Checks if a user is currently logged in.
     *
     * @return True if a user is logged in, false otherwise
     */
    override fun isLoggedIn(): Boolean {
        // Synchronous query with no callback. The answer is whatever the internal service reports
        // at the moment of the call.
        return internalLoginService.isLoggedIn()
    }

    /**
     * Initiates login using a smart card.
     *
     * @param smartCard The smart card to use for login
     * @param success Callback when the login process is successfully started
     * @param failure Callback providing any error that occurred
     */
    override fun loginWithSmartCard(smartCard: SmartCard, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Unlike the validate methods, success here takes no LoginState, so this call alone gives
        // the caller no new state to act on.
        internalLoginService.loginWithSmartCard(smartCard, success, failure)
    }

    /**
     * Logs out the current user.
     */
    override fun logout() {
        // With no callbacks and no return value, the caller cannot learn from this call whether
        // logout completed or failed.
        internalLoginService.logout()
    }

    /**
     * Reactivates the account after user consent.
     *
     * @param agreed Boolean indicating if the user agreed to reactivate
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun reactivateAccount(agreed: Boolean, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // agreed is forwarded unchanged, false included. This layer makes no check of its own
        // before delegating.
        internalLoginService.reactivateAccount(agreed, success, failure)
    }

    /**
     * Requests a new one-time password (OTP) for the current login session.
     *
     * @param success Callback when the OTP has been successfully requested
     * @param failure Callback providing any error that occurred
     */
    override fun resendOTP(success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success takes no arguments, so a resend returns no new LoginState to the caller.
        internalLoginService.resendOTP(success, failure)
    }

    /**
     * Restarts the two-factor authentication process with the given authenticator.
     *
     * @param authenticator The authenticator to use
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun restartTwoFactorAuthentication(authenticator: Authenticator, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Unlike startTwoFactorAuthentication, this returns nothing, so a restart leaves the
        // caller no SDKTask to hold.
        internalLoginService.restartTwoFactorAuthentication(authenticator, success, failure)
    }

    /**
     * Initiates the two-factor authentication process.
     *
     * @param authenticator The authenticator to use
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     * @return A task representing the operation execution
     */
    override fun startTwoFactorAuthentication(authenticator: Authenticator, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit): SDKTask {
        // This is the only callback-style login method that returns a value. The SDKTask comes
        // unchanged from the internal service, so it stands for the internal operation itself.
        return internalLoginService.startTwoFactorAuthentication(authenticator, success, failure)
    }

    /**
     * Validates login credentials using a smart card and PIN code.
     *
     * @param pinCode The PIN code entered by the user
     * @param payload The payload from the smart card
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validateLoginWithSmartCard(pinCode: String, payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // pinCode is passed on as-is, with no length or digit check at this layer.
        internalLoginService.validateLoginWithSmartCard(pinCode, payload, success, failure)
    }

    /**
     * Validates login credentials using biometrics from a Fragment.
     *
     * @param payload The payload from the smart card
     * @param fragment The Fragment to use for biometric authentication
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validateLoginWithSmartCardBiometrics(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload, fragment: Fragment, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Kotlin picks this overload or the FragmentActivity one from the static type of the host
        // argument. Both forward the same payload and callbacks.
        internalLoginService.validateLoginWithSmartCardBiometrics(payload, fragment, success, failure)
    }

    /**
     * Validates login credentials using biometrics from a FragmentActivity.
     *
     * @param payload The payload from the smart card
     * @param fragmentActivity The FragmentActivity to use for biometric authentication
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validateLoginWithSmartCardBiometrics(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload, fragmentActivity: FragmentActivity, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The same as the Fragment overload except that the host handed on is a FragmentActivity.
        internalLoginService.validateLoginWithSmartCardBiometrics(payload, fragmentActivity, success, failure)
    }

    /**
     * Validates a one-time password (OTP) during the two-factor authentication process.
     *
     * @param code The OTP entered by the user
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validateOTP(code: String, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The code is not trimmed or length-checked here, so surrounding whitespace reaches the
        // internal service.
        internalLoginService.validateOTP(code, success, failure)
    }

    /**
     * Validates a password during the login process.
     *
     * @param password The password entered by the user
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validatePassword(password: String, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The password is forwarded verbatim; an empty string is not rejected by this layer.
        internalLoginService.validatePassword(password, success, failure)
    }

    /**
     * Validates a two-factor authenticator code.
     *
     * @param code The code entered by the user
     * @param authenticator The authenticator to use for validation
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validateBiometricTwoFactor(selfie0Data: ByteArray, selfie1Data: ByteArray, videoData: ByteArray, authenticator: Authenticator, progress: (Float) -> Unit, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        internalLoginService.validateBiometricTwoFactor(selfie0Data, selfie1Data, videoData, authenticator, progress, success, failure)
    }

    override fun validateTwoFactorAuthenticator(code: String, authenticator: Authenticator, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Code and authenticator go through unchanged. Any mismatch between them is left to the
        // internal service.
        internalLoginService.validateTwoFactorAuthenticator(code, authenticator, success, failure)
    }

    /**
     * Validates a username during the login process.
     *
     * @param username The username entered by the user
     * @param success Callback providing the updated login state
     * @param failure Callback providing any error that occurred
     */
    override fun validateUserName(username: String, success: (loginState: LoginState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The username is not trimmed or validated here before delegating.
        internalLoginService.validateUserName(username, success, failure)
    }
}
