/*
 * Wraps callback-style login and account steps around loginClient. Each overriding method builds a
 * fresh request resource with only the fields that step needs, calls the matching loginClient
 * method, and passes a callback object made from the caller's success and failure lambdas to o on
 * the result. All but two of those callbacks also receive an ErrorHandler built on the same
 * failure lambda. Apart from loginClient no state is kept, so ids such as authenticationId must be
 * carried by the caller from step to step; resolveUserId alone chains two loginClient calls.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.AccountReactivationRemoteResource
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.TermsAgreementRemoteResource

/**
 * Because this class shares its simple name with com.selvemex.sdk.SelvemexSDKError, every failure
 * lambda spells that type out in full; a bare SelvemexSDKError in this file would mean this class
 * instead.
 */
internal class SelvemexSDKError internal constructor(
    internal val loginClient: AwaitingFace2Face,
) : BiometricsUnavailable {
    /**
     * Only username is set on the request. UsernameCallback takes failure before success and gets
     * no ErrorHandler, unlike most callbacks here, so the argument order must match its
     * constructor.
     */
    override fun loginWithUsername(
        username: String,
        success: (remoteResource: LoginRemoteResource) -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit
    ) {
        val remoteResource =
            LoginRemoteResource().also {
                it.username = username
            }
        loginClient
            .startAuthentication(remoteResource, "authenticators")
            .o(
                UsernameCallback(
                    failure,
                    success
                )
            )
    }

    /**
     * The code is carried in the password field of the request, and username is left unset;
     * authenticationId alone identifies which authentication the code belongs to.
     */
    override fun loginWithPassword(
        authenticationId: String,
        code: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit
    ) {
        val remoteResource =
            LoginRemoteResource().also {
                it.password = code
            }
        loginClient
            .submitCode(
                authenticationId,
                remoteResource,
                "authenticators"
            )
            .o(LoginCallback(failure, success, ErrorHandler(failure)))
    }

    /**
     * Same shape as loginWithPassword but goes through submitPassword keyed by userId, and the
     * result is handled by LoginSuccessCallback rather than LoginCallback.
     */
    override fun loginUser(
        userId: String,
        password: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit,
    ) {
        val remoteResource =
            LoginRemoteResource().also {
                it.password = password
            }
        loginClient
            .submitPassword(userId, remoteResource, "authenticators")
            .o(
                LoginSuccessCallback(
                    failure,
                    success,
                    ErrorHandler(failure)
                )
            )
    }

    /**
     * code travels as authentication_token and bio as the biometrics flag in one request; success
     * takes no data, and this callback takes success before failure.
     */
    override fun authenticateWithToken(
        authenticationId: String,
        authenticatorId: String,
        code: String,
        bio: Boolean,
        success: () -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit
    ) {
        val remoteResource =
            AuthenticatorRemoteResource().also {
                it.authentication_token = code
                it.biometrics = bio
            }
        loginClient
            .authenticate(
                authenticationId,
                authenticatorId,
                remoteResource
            )
            .o(
                AuthenticatorConfirmCallback(
                    success,
                    failure,
                    ErrorHandler(failure)
                )
            )
    }

    /**
     * The caller's success lambda receives a String, which is handed on through
     * AuthenticatorCallback together with the id learned from the first call.
     */
    override fun resolveUserId(
        authenticatorId: String,
        deviceId: String,
        success: (String) -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit
    ) {
        // Starts a new authentication first and confirms the authenticator under its id
        loginClient
            .startAuthentication(LoginRemoteResource(), "authenticators")
            .o(
                object : Callback(failure) {
                    // data is cast to a nullable LoginRemoteResource, so a null data or a null id
                    // gives an empty authenticatedId that is still sent to confirmAuthenticator,
                    // while data of any other type throws ClassCastException inside this callback.
                    override fun onSuccess(data: Any?) {
                        val authenticatedId = (data as LoginRemoteResource?)?.id ?: ""
                        val remoteResource =
                            AuthenticatorRemoteResource().also {
                                it.source_device_id = deviceId
                            }
                        loginClient
                            .confirmAuthenticator(
                                authenticatedId,
                                authenticatorId,
                                remoteResource
                            )
                            .o(
                                AuthenticatorCallback(
                                    success,
                                    authenticatedId,
                                    failure,
                                    ErrorHandler(failure)
                                )
                            )
                    }
                }
            )
    }

    /**
     * No request body is built; authenticationId is the only input sent.
     */
    override fun deactivateAccount(
        authenticationId: String,
        success: () -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit,
    ) {
        loginClient
            .deactivateAccount(authenticationId)
            .o(DeactivateCallback(success, failure, ErrorHandler(failure)))
    }

    /**
     * deviceId is sent as source_device_id, the same field confirmAuthenticator and resolveUserId
     * fill.
     */
    override fun requestConfirmationCode(
        authenticationId: String,
        authenticatorId: String,
        deviceId: String,
        success: () -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit
    ) {
        val remoteResource = AuthenticatorRemoteResource().also {
            it.source_device_id = deviceId
        }
        loginClient
            .requestConfirmationCode(authenticationId, authenticatorId, remoteResource)
            .o(ConfirmationCallback(success, failure, ErrorHandler(failure)))
    }

    override fun confirmAuthenticator(
        authenticationId: String,
        authenticatorId: String,
        deviceId: String,
        success: () -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit
    ) {
        val remoteResource = AuthenticatorRemoteResource().also {
            it.source_device_id = deviceId
        }
        loginClient
            .confirmAuthenticator(
                authenticationId,
                authenticatorId,
                remoteResource
            )
            .o(DeactivationCallback(success, failure, ErrorHandler(failure)))
    }

    /**
     * agreed is forwarded as given, true or false, with no check here; the server response decides
     * what happens next.
     */
    override fun reactivateAccount(
        authenticationId: String,
        agreed: Boolean,
        success: () -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit,
    ) {
        val remoteResource =
            AccountReactivationRemoteResource().also {
                it.agreed = agreed
            }
        loginClient
            .reactivateAccount(authenticationId, remoteResource)
            .o(
                ReactivationCallback(
                    success,
                    failure,
                    ErrorHandler(failure)
                )
            )
    }

    /**
     * Mirrors reactivateAccount with a TermsAgreementRemoteResource and TermsCallback; a false
     * agreed value is sent rather than rejected.
     */
    override fun agreeToTerms(
        authenticationId: String,
        agreed: Boolean,
        success: () -> Unit,
        failure: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit,
    ) {
        val remoteResource =
            TermsAgreementRemoteResource().also {
                it.agreed = agreed
            }
        loginClient
            .agreeToTerms(authenticationId, remoteResource)
            .o(
                TermsCallback(
                    success,
                    failure,
                    ErrorHandler(failure)
                )
            )
    }

    /**
     * Ignores the response data and only signals success. errorAction and callback go straight to
     * Callback, so failure handling lives there; ErrorHandler(failure) from reactivateAccount
     * fills the callback slot, so it must be usable as a (Int, List<ErrorDetail>) -> Unit.
     */
    class ReactivationCallback internal constructor(
        private val successAction: () -> Unit,
        errorAction: (error: com.selvemex.sdk.SelvemexSDKError) -> Unit,
        callback: (type: Int, value: List<ErrorDetail>) -> Unit,
    ) : Callback(errorAction, callback) {
        /**
         * data is never read, so any response body, including null, counts as success once this
         * method is reached.
         */
        override fun onSuccess(data: Any?) {
            successAction()
        }
    }
}
