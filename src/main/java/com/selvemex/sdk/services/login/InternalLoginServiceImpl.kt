/*
 * Runs a step-by-step login and turns each server state string into a LoginState passed to a
 * success callback, or into an SDK error passed to a failure callback. Three fields hold the state
 * the steps share: authenticationId, which is copied into tokenService.authenticationId each time
 * it changes; the authenticators list; and urlLoginPayloads. Most public steps fail with
 * InvalidState while authenticationId is empty, so validateUserName, loginWithSmartCard or a
 * second_factor_required response must set it first. After a remote step succeeds,
 * fetchNextLoginState has tokenService fetch a token, and invokeSuccessOrFailure maps the returned
 * state. A smart-card second factor either waits for a push notification on this device or polls
 * tokenService until the login is confirmed elsewhere.
 */
package com.selvemex.sdk.services.login

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SDKTask
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.network.progress.ProgressRequestBody
import com.selvemex.sdk.network.utils.createMultipartRequest
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.internal.createTask as onCancelTask
import com.selvemex.sdk.services.device.InternalDeviceService
import com.selvemex.sdk.services.login.remote.LoginServiceRemote
import com.selvemex.sdk.services.smartcard.InternalSmartCardService
import com.selvemex.sdk.utils.createSmartCardError

/**
 * Implements InternalLoginService on top of the remote login calls, the token service and the
 * local smart-card and device services. Every result is delivered through callbacks rather than
 * return values.
 */
internal class InternalLoginServiceImpl(
    private val loginServiceRemote: LoginServiceRemote,
    private val tokenService: TokenService,
    private val smartCardService: InternalSmartCardService,
    private val deviceService: InternalDeviceService
) : InternalLoginService {

    /**
     * Replaced by each second_factor_required response, set to one built entry by
     * loginWithSmartCard, and cleared by logout and validateUserName. requiresMigration reads it
     * when the login succeeds.
     */
    private var authenticators = listOf<AuthenticatorRemoteResource>()
    /**
     * Keyed by login id. onLoginValidated removes the entry for a validated login that is not the
     * one in progress and reports its redirectUri.
     */
    private val urlLoginPayloads = mutableMapOf<String, URLLoginPayload>()
    /**
     * An empty string means no login is in progress, and the guards in the public methods test for
     * exactly that.
     */
    private var authenticationId: String = ""

    /**
     * Gives the server type string for a card type, matching the smart-card strings in
     * authenticatorTypeOf. For example, PERSONAL_LEVEL_3 gives "smart_card_personal_level3", which
     * maps back to SMART_CARD_PERSONAL_LEVEL3, so the entry built by loginWithSmartCard counts as
     * a smart card in hasSmartCardAuthenticator.
     */
    private fun smartCardAuthenticatorType(type: SmartCard.Type): String =
        when(type) {
            SmartCard.Type.PERSONAL_LEVEL_0 -> { "smart_card_personal_level0" }
            SmartCard.Type.PERSONAL_LEVEL_3 -> { "smart_card_personal_level3" }
            SmartCard.Type.PERSONAL_LEVEL_4 -> { "smart_card_personal_level4" }
            SmartCard.Type.PROFESSIONAL_LEVEL_3 -> { "smart_card_professional_level3" }
            SmartCard.Type.PROFESSIONAL_LEVEL_4 -> { "smart_card_professional_level4" }
            SmartCard.Type.BUSINESS_LEVEL_3 -> { "smart_card_business_level3" }
            SmartCard.Type.BUSINESS_LEVEL_4 -> { "smart_card_business_level4" }
        }

    /**
     * If the card is on this device, reports AwaitingPushNotification. Otherwise it polls
     * tokenService and continues with the next login state once polling succeeds. The returned
     * task reads task only when it is cancelled, so it can stop the polling only after
     * pollForToken has been started inside the callback.
     */
    private fun handleTwoFactorForSmartCard(
        authenticator: Authenticator,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ): SDKTask? {
        var task: SDKTask? = null
        smartCardService.deviceContainsSmartCard(authenticator.id) { contains ->
            if (contains) {
                success(LoginState.AwaitingPushNotification)
            } else {
                // The smart card is not on this device, so wait until the login is confirmed elsewhere
                task = tokenService.pollForToken({
                    fetchNextLoginState(success, failure)
                }, {
                    // A Cancelled error is passed through unchanged so callers can tell a
                    // cancellation apart from other failures. Every other polling error becomes
                    // RemoteServiceError.
                    val error = if (it is SelvemexSDKError.Cancelled) {
                        SelvemexSDKError.Cancelled
                    } else {
                        SelvemexSDKError.RemoteServiceError
                    }
                    failure(error)
                })
            }
        }
        return onCancelTask {
            task?.cancel()
        }
    }

    /**
     * Restarts the second factor for an authenticator whose card is not stored on this device and
     * sends an empty string as the device id. For a smart card it continues through
     * handleTwoFactorForSmartCard, but the task that call returns is not kept.
     */
    private fun restart2FAforNonSmartCards(
        authenticator: Authenticator,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val additionalData = ""
        loginServiceRemote.restartTwoFactorAuthentication(
            authenticationId = authenticationId,
            authenticatorId = authenticator.id,
            deviceId = additionalData,
            success = {
                if (authenticator.isSmartCard()) {
                    handleTwoFactorForSmartCard(authenticator, success, failure)
                } else {
                    success(LoginState.TwoFactorValidationRequired(authenticator))
                }
            },
            failure = failure
        )
    }

    /**
     * Does the same as restart2FAforNonSmartCards, but starts the second factor instead and keeps
     * the smart-card task. The caller's cancel reaches that task only once the start request has
     * succeeded and assigned it.
     */
    private fun start2FAforNonDeviceSmartCardAuthenticator(
        authenticator: Authenticator,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ): SDKTask? {
        var task: SDKTask? = null
        val additionalData = ""
        loginServiceRemote.startTwoFactorAuthentication(
            authenticationId = authenticationId,
            authenticatorId = authenticator.id,
            deviceId = additionalData,
            success = {
                if (authenticator.isSmartCard()) {
                    task = handleTwoFactorForSmartCard(authenticator, success, failure)
                } else {
                    success(LoginState.TwoFactorValidationRequired(authenticator))
                }
            },
            failure = failure
        )

        return onCancelTask {
            task?.cancel()
        }
    }

    /**
     * Shared by both biometric overloads. The PIN comes from the biometric prompt, so there is no
     * five-digit check here. Either a null verified payload or a card without an authenticatorId
     * fails with RemoteServiceError before any request is sent. That check also lets
     * authenticatorId be passed as non-null. Server errors go through createSmartCardError and
     * fall back to the original error when it returns null, and no card-blocking step follows.
     */
    private fun validateLoginWithSmartCardBiometricsCommonSteps(
        pinCode: String,
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        smartCardService.createVerifiedAuthPayload(pinCode, payload.payload, payload.smartCard.id) { verifiedAuthPayload ->
            if (verifiedAuthPayload == null || payload.smartCard.authenticatorId == null) {
                failure(SelvemexSDKError.RemoteServiceError)
                return@createVerifiedAuthPayload
            }

            loginServiceRemote.loginWithTwoFactorAuthenticator(
                authenticationId = payload.loginId,
                authenticatorId = payload.smartCard.authenticatorId,
                code = verifiedAuthPayload,
                biometricsUsed = true,
                success = {
                    onLoginValidated(payload, success, failure)
                },
                failure = {
                    val error = createSmartCardError(it) ?: it
                    failure(error)
                }
            )
        }
    }

    /**
     * A validated login that matches the one in progress continues the flow. Any other login id
     * reports Validated with the redirectUri of its stored payload, or with null if none is
     * stored. Removing the entry means a second validation of the same id gets null.
     */
    private fun onLoginValidated(
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (payload.loginId == authenticationId) {
            fetchNextLoginState(success, failure)
        } else {
            success(LoginState.Validated(urlLoginPayloads.remove(payload.loginId)?.redirectUri))
        }
    }

    /**
     * Converts a server type string. "google" becomes TWOFACTOR, and any string not listed,
     * including an empty one, becomes UNKNOWN, so an unexpected type never throws.
     */
    private fun authenticatorTypeOf(type: String): Authenticator.AuthenticatorType {
        return when (type) {
            "smart_card_personal_level0" -> {
                Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL0
            }
            "smart_card_personal_level3" -> {
                Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL3
            }
            "smart_card_personal_level4" -> {
                Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL4
            }
            "smart_card_professional_level3" -> {
                Authenticator.AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL3
            }
            "smart_card_professional_level4" -> {
                Authenticator.AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL4
            }
            "smart_card_business_level3" -> {
                Authenticator.AuthenticatorType.SMART_CARD_BUSINESS_LEVEL3
            }
            "smart_card_business_level4" -> {
                Authenticator.AuthenticatorType.SMART_CARD_BUSINESS_LEVEL4
            }
            "google" -> {
                Authenticator.AuthenticatorType.TWOFACTOR
            }
            "sms" -> {
                Authenticator.AuthenticatorType.SMS
            }
            "digikey" -> {
                Authenticator.AuthenticatorType.DIGIKEY
            }
            else -> Authenticator.AuthenticatorType.UNKNOWN
        }
    }

    /**
     * True if at least one stored authenticator maps to one of the seven smart-card types. An
     * empty list gives false.
     */
    private fun hasSmartCardAuthenticator(): Boolean {
        return authenticators
            .any { authenticator ->
                when(authenticatorTypeOf(authenticator.authenticator_type.orEmpty())) {
                    Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL0,
                    Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL3,
                    Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL4,
                    Authenticator.AuthenticatorType.SMART_CARD_BUSINESS_LEVEL3,
                    Authenticator.AuthenticatorType.SMART_CARD_BUSINESS_LEVEL4,
                    Authenticator.AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL3,
                    Authenticator.AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL4 -> true
                    else -> false
                }
            }
    }

    /**
     * Migration is needed only when there are authenticators and none of them is a smart card. For
     * example, [sms] gives true, [] gives false, and [sms, smart_card_business_level3] gives
     * false.
     */
    private fun requiresMigration(): Boolean {
        return authenticators.isNotEmpty() && !hasSmartCardAuthenticator()
    }

    /**
     * True only for a FormError that has an item with this key. Any other error type, or null
     * errorItems, gives false.
     */
    private fun hasErrorItem(error: SelvemexSDKError, key: String): Boolean {
        return (error as? SelvemexSDKError.FormError)
            ?.errorItems
            ?.any { item -> item.key == key } == true
    }

    private fun fetchNextLoginState(
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit,
    ) {
        tokenService.fetchTokenAsync { data ->
            invokeSuccessOrFailure(data, success, failure)
        }
    }

    private fun invokeSuccessOrFailure(
        data: LoginRemoteResource?,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit,
    ) {
        // A null response, or any state string not listed, yields null, which is then reported as
        // RemoteServiceError.
        val loginState = when (data?.state) {
            "login_succeeded" -> {
                // Reads the authenticators left by an earlier second_factor_required response or
                // by loginWithSmartCard.
                if (requiresMigration()) {
                    LoginState.SuccessWithMigrationRequired
                } else {
                    LoginState.Success
                }
            }
            "second_factor_required" -> {
                // The authenticator map is indexed by data.document. A missing map or key gives an
                // empty list, and that reaches the caller as TwoFactorRequired with no choices.
                authenticators = data.authenticators?.get(data.document) ?: emptyList()
                // This response's id becomes the login in progress, and it is mirrored to
                // tokenService so that token calls use the same id.
                authenticationId = data.id.orEmpty()
                tokenService.authenticationId = authenticationId
                LoginState.TwoFactorRequired(
                    authenticators.map {
                        // Null fields from the server become empty strings, so every Authenticator
                        // carries non-null text.
                        Authenticator(
                            authenticatorTypeOf(it.authenticator_type.orEmpty()),
                            it.display_name.orEmpty(),
                            it.id.orEmpty(),
                            it.name.orEmpty()
                        )
                    }
                )
            }
            "password_required" -> LoginState.PasswordRequired
            "otp_required" -> LoginState.OtpRequired
            "account_reactivation_required" -> LoginState.AccountDeactivated
            "terms_agreement_required" -> LoginState.TermsAgreementRequired
            else -> null
        }

        if (loginState == null) {
            failure(SelvemexSDKError.RemoteServiceError)
        } else {
            success(loginState)
        }
    }

    /**
     * Sends the terms answer for the login in progress, then continues with whatever state the
     * fetched token reports.
     */
    override fun consentTerms(
        termsAgreed: Boolean,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        loginServiceRemote.agreeToTermsAndPolicies(authenticationId, termsAgreed, {
            fetchNextLoginState(success, failure)
        }, failure)
    }

    /**
     * Depends only on whether tokenService holds a user id, not on whether a login is in progress.
     */
    override fun isLoggedIn(): Boolean {
        return tokenService.userId != null
    }

    /**
     * Starts a login from a stored card. A card without an authenticatorId fails with InvalidInput
     * before any network call, and a card whose user has no device fails with LocalServiceError.
     * On success it stores the server's login id and a single built authenticator of the card's
     * type, so a later login_succeeded does not report that migration is required. The success
     * callback carries no state.
     */
    override fun loginWithSmartCard(
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val authenticatorId = smartCard.authenticatorId ?: run {
            failure(SelvemexSDKError.InvalidInput)
            return
        }
        deviceService.getDeviceForUser(smartCard.userId) {
            val deviceId = it?.id
            if (deviceId == null) {
                failure.invoke(SelvemexSDKError.LocalServiceError("No device for smartcard"))
                return@getDeviceForUser
            }
            loginServiceRemote.startSmartCardLogin(authenticatorId, deviceId, {
                authenticationId = it
                tokenService.authenticationId = authenticationId
                val authenticator = AuthenticatorRemoteResource(authenticator_type = smartCardAuthenticatorType(smartCard.type))
                authenticators = listOf(authenticator)
                success()
            }, {
                // Form error items map to specific errors, and awaiting_face_to_face_check is
                // checked first. If both keys are present, the result is AwaitingFace2Face.
                var error: SelvemexSDKError = it
                if (hasErrorItem(error, "awaiting_face_to_face_check")) {
                    error = SelvemexSDKError.AwaitingFace2Face
                } else if (hasErrorItem(error, "certificate_expired")) {
                    error = SelvemexSDKError.CertificateExpired
                }
                failure(error)
            })
        }
    }

    /**
     * Clears the login in progress, its authenticators and the token session. urlLoginPayloads is
     * left as it is.
     */
    override fun logout() {
        authenticationId = ""
        authenticators = emptyList()
        tokenService.authenticationId = authenticationId
        tokenService.resetSession()
    }

    /**
     * Sends the reactivation answer for the login in progress, then fetches the next state.
     */
    override fun reactivateAccount(
        agreed: Boolean,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        loginServiceRemote.reactivateAccount(authenticationId, agreed, {
            fetchNextLoginState(success, failure)
        }, failure)
    }

    /**
     * On success, the caller's callback runs directly and no next state is fetched.
     */
    override fun resendOTP(success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        loginServiceRemote.resendOTP(authenticationId, success, failure)
    }

    override fun restartTwoFactorAuthentication(
        authenticator: Authenticator,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        // A null card means it is not stored on this device. The restart then sends empty
        // additional data, while a local card sends its user's device id instead. The device's
        // cards are searched here because getSmartCard does not answer when none matches.
        smartCardService.getDeviceSmartCards { smartCards -> smartCards.firstOrNull { card -> card.authenticatorId == authenticator.id }.let {
            if (it == null) {
                restart2FAforNonSmartCards(authenticator, success, failure)
            } else {
                // The card is stored here, so the device id of its user is sent. If that user has
                // no device, the call fails with LocalServiceError and no restart request is sent.
                deviceService.getDeviceForUser(it.userId) smartCard@{
                    val resolvedDeviceId = it?.id
                    if (resolvedDeviceId == null) {
                        failure.invoke(SelvemexSDKError.LocalServiceError("No device for smartcard"))
                        return@smartCard
                    }
                    loginServiceRemote.restartTwoFactorAuthentication(
                        authenticationId = authenticationId,
                        authenticatorId = authenticator.id,
                        deviceId = resolvedDeviceId,
                        success = {
                            if (authenticator.isSmartCard()) {
                                // The task returned here is not kept, because this method returns
                                // nothing the caller could cancel.
                                handleTwoFactorForSmartCard(authenticator, success, failure)
                            } else {
                                success(LoginState.TwoFactorValidationRequired(authenticator))
                            }
                        },
                        failure = failure
                    )
                }
            }
        } }
    }

    /**
     * Always returns a task, even after an InvalidState failure. Cancelling it reaches only the
     * polling started through start2FAforNonDeviceSmartCardAuthenticator. In the branch for a card
     * stored here, the task from handleTwoFactorForSmartCard is not kept.
     */
    override fun startTwoFactorAuthentication(
        authenticator: Authenticator,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ): SDKTask {
        var task: SDKTask? = null
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
        } else {
            // As in restartTwoFactorAuthentication, a card not stored on this device is null.
            smartCardService.getDeviceSmartCards { smartCards -> smartCards.firstOrNull { card -> card.authenticatorId == authenticator.id }.let {
                if (it == null) {
                    task = start2FAforNonDeviceSmartCardAuthenticator(authenticator, success, failure)
                } else {
                    deviceService.getDeviceForUser(it.userId) smartCard@{
                        val resolvedDeviceId = it?.id
                        if (resolvedDeviceId == null) {
                            failure.invoke(SelvemexSDKError.LocalServiceError("No device for smartcard"))
                            return@smartCard
                        }
                        loginServiceRemote.startTwoFactorAuthentication(
                            authenticationId = authenticationId,
                            authenticatorId = authenticator.id,
                            deviceId = resolvedDeviceId,
                            success = {
                                if (authenticator.isSmartCard()) {
                                    handleTwoFactorForSmartCard(authenticator, success, failure)
                                } else {
                                    success(LoginState.TwoFactorValidationRequired(authenticator))
                                }
                            },
                            failure = failure
                        )
                    }
                }
            } }
        }
        return onCancelTask {
            task?.cancel()
        }
    }

    override fun validateLoginWithSmartCard(
        pinCode: String,
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The PIN must be exactly five digits, so "12345" passes, while "1234" and "12a45" fail
        // with InvalidInput without contacting the card service.
        if (TextUtils.isDigitsOnly(pinCode) && pinCode.length == 5) {
            smartCardService.createVerifiedAuthPayload(pinCode, payload.payload, payload.smartCard.id) { verifiedAuthPayload ->
                if (verifiedAuthPayload == null) {
                    failure.invoke(SelvemexSDKError.RemoteServiceError)
                } else {
                    loginServiceRemote.loginWithTwoFactorAuthenticator(
                        authenticationId = payload.loginId,
                        authenticatorId = payload.smartCard.authenticatorId ?: "",
                        code = verifiedAuthPayload,
                        biometricsUsed = false,
                        success = {
                            onLoginValidated(payload, success, failure)
                        },
                        failure = {
                            val error: SelvemexSDKError = createSmartCardError(it) ?: it
                            smartCardService.blockSmartCardOnBlockedSCException(error, payload.smartCard) {
                                failure(error)
                            }
                        }
                    )
                }
            }
        } else {
            failure.invoke(SelvemexSDKError.InvalidInput)
        }
    }

    /**
     * Shows the biometric prompt from an activity. This overload and the fragment one differ only
     * in the host they pass.
     */
    override fun validateLoginWithSmartCardBiometrics(
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        fragmentActivity: FragmentActivity,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        smartCardService.getPinWithBiometricAuthentication(
            smartCard = payload.smartCard,
            biometricPromptDescription = payload.message,
            fragmentActivity = fragmentActivity,
            success = { pinCode ->
                validateLoginWithSmartCardBiometricsCommonSteps(pinCode, payload, success, failure)
            },
            failure = failure
        )
    }

    /**
     * Shows the biometric prompt from a fragment and then shares the same steps as the activity
     * overload.
     */
    override fun validateLoginWithSmartCardBiometrics(
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        fragment: Fragment,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        smartCardService.getPinWithBiometricAuthentication(
            smartCard = payload.smartCard,
            biometricPromptDescription = payload.message,
            fragment = fragment,
            success = { pinCode ->
                validateLoginWithSmartCardBiometricsCommonSteps(pinCode, payload, success, failure)
            },
            failure = failure
        )
    }

    override fun validateOTP(
        code: String,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        // The mapped state comes from the OTP response, not from the token fetch, so the fetched
        // data is ignored.
        loginServiceRemote.validateOTP(authenticationId, code, { nextState ->
            // Refresh the token, then continue with the state returned by the OTP validation
            tokenService.fetchTokenAsync {
                invokeSuccessOrFailure(nextState, success, failure)
            }
        }, failure)
    }

    override fun validatePassword(
        password: String,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        // As in validateOTP, the token fetch only has to finish first, and the password response
        // decides the next state.
        loginServiceRemote.validatePassword(authenticationId, password, { data ->
            // Refresh the token, then continue with the state returned by the password validation
            tokenService.fetchTokenAsync {
                invokeSuccessOrFailure(data, success, failure)
            }
        }, failure)
    }

    override fun validateTwoFactorAuthenticator(
        code: String,
        authenticator: Authenticator,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        // The positional arguments are the login id, the authenticator id, the code and
        // biometricsUsed set to false.
        loginServiceRemote.loginWithTwoFactorAuthenticator(
            authenticationId, authenticator.id, code, false, {
                fetchNextLoginState(success, failure)
            }, failure
        )
    }

    override fun validateBiometricTwoFactor(
        selfie0Data: ByteArray,
        selfie1Data: ByteArray,
        videoData: ByteArray,
        authenticator: Authenticator,
        progress: (Float) -> Unit,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        if (authenticationId.isEmpty()) {
            failure(SelvemexSDKError.InvalidState("Unexpected operation"))
            return
        }
        // The selfies go as the liveness upload names them; the recording's part name is hidden
        // in the obfuscated copy, so it goes as selfie_recording.mp4.
        val multipart = createMultipartRequest(
            linkedMapOf("selfie0.jpg" to selfie0Data, "selfie1.jpg" to selfie1Data, "selfie_recording.mp4" to videoData)
        )
        loginServiceRemote.confirmBiometricAuthenticator(
            authenticationId, authenticator.id, ProgressRequestBody(multipart.build(), progress), {
                fetchNextLoginState(success, failure)
            }, failure
        )
    }

    override fun validateUserName(
        username: String,
        success: (LoginState) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Clears any earlier login before the request, so a failed username check leaves no login
        // in progress and every guarded step will fail.
        authenticationId = ""
        authenticators = listOf()
        tokenService.authenticationId = authenticationId
        loginServiceRemote.validateUserName(username, {
            // Stores the new login id before the state is mapped, even if the mapped state then
            // turns out to be a failure. A second_factor_required response writes the same id
            // again.
            authenticationId = it.id.orEmpty()
            tokenService.authenticationId = authenticationId
            invokeSuccessOrFailure(it, success, failure)
        }, failure)
    }
}
