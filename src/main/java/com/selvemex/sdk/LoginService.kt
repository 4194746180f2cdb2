package com.selvemex.sdk

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Operations to log in to a user account.
 */
interface LoginService {

    /**
     * Check if there exists a session.
     */
    fun isLoggedIn(): Boolean

    /**
     * Validate given username with the server.
     *
     * @param username - Username to validate.
     * @param success [LoginState] of the server after the username has been validated.
     * @param failure Error when the username could not be validated.
     */
    fun validateUserName(
        username: String,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Validate given password with the server.
     *
     * @param password - Password to validate.
     * @param success [LoginState] of the server after the password has been validated.
     * @param failure Error when the password could not be validated.
     */
    fun validatePassword(
        password: String,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Validate given OTP code with the server.
     *
     * @param code - OTP Code the user had received.
     * @param success [LoginState] of the server after the OTP code has been received.
     * @param failure Error when the OTP code could not be validated.
     */
    fun validateOTP(
        code: String,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Accept or reject the Terms Of Service.
     *
     * @param termsAgreed A flag to indicate whether the user agrees or not.
     * @param success [LoginState] of the server after the Terms have been agreed upon.
     * @param failure Error when the Terms of Service could not be agreed upon.
     */
    fun consentTerms(
        termsAgreed: Boolean,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Starts the Two Factor process.
     */
    fun startTwoFactorAuthentication(
        authenticator: Authenticator,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ): SDKTask

    /**
     * Issues a new Two Factor process.
     */
    fun restartTwoFactorAuthentication(
        authenticator: Authenticator,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Validate given 2FA code with the server.
     *
     * @param code - 2FA Code the user has been received from configured authenticator
     * @param authenticator - Authenticator that is being validated
     * @param success [LoginState] of the server after the code has been validated.
     * @param failure Error when the code could not be validated.
     */
    fun validateTwoFactorAuthenticator(
        code: String,
        authenticator: Authenticator,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Biometrics validation for 2FA
     *
     * @param selfie0Data - captured selfie data
     * @param selfie1Data - captured selfie data
     * @param videoData - captured video data
     * @param authenticator - Authenticator that is being validated
     * @param progress - progress of the two factor
     * @param success [LoginState] of the server after the code has been validated.
     * @param failure Error when the code could not be validated.
     */
    fun validateBiometricTwoFactor(
        selfie0Data: ByteArray,
        selfie1Data: ByteArray,
        videoData: ByteArray,
        authenticator: Authenticator,
        progress: (Float) -> Unit,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Requests the server to generate a new OTP code.
     * @param success The server has generated a new OTP code.
     * @param failure Error if the server could not generate a new OTP code.
     */
    fun resendOTP(
        success: () -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Logout the user.
     */
    fun logout()

    /**
     * Login into a user account with the provided smart card.
     * @param smartCard Information to log-in as the user.
     * @param success A new session is created with the given smart card.
     * @param failure Error if the smart card could not be used.
     */
    fun loginWithSmartCard(
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Reactivate an account
     *
     * @param agreed Indication of agreement
     * @param success [LoginState] of the server after the account has been reactivated.
     * @param failure Error if the account could not be reactivated.
     */
    fun reactivateAccount(
        agreed: Boolean,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Validate login with smart card using biometrics.
     * @param fragment Current visible fragment
     * @param payload Authorization information
     * @param success Authorization with the given smart card was successful.
     * @param failure Error if authorization with the given smart card was not successful.
     */
    fun validateLoginWithSmartCardBiometrics(
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        fragment: Fragment,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Validate login with smart card using biometrics.
     * @param fragmentActivity Current visible fragment activity
     * @param payload Authorization information
     * @param success Authorization with the given smart card was successful.
     * @param failure Error if authorization with the given smart card was not successful.
     */
    fun validateLoginWithSmartCardBiometrics(
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        fragmentActivity: FragmentActivity,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * Validate login with smart card
     * @param pinCode PIN code of smart card
     * @param payload Authorization information
     * @param success Authorization with the given smart card was successful.
     * @param failure Error if authorization with the given smart card was not successful.
     */
    fun validateLoginWithSmartCard(
        pinCode: String,
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        success: (loginState: LoginState) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )
}
