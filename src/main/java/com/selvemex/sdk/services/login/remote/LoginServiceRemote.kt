/*
 * Defines a callback-style interface for the login steps. Each method returns Unit and reports its
 * outcome through a success lambda or a failure lambda that takes a SelvemexSDKError. Steps that
 * read a login pass on a LoginRemoteResource, steps with no payload use a no-argument success, and
 * startSmartCardLogin alone yields a String.
 */
package com.selvemex.sdk.services.login.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.LoginRemoteResource
import okhttp3.RequestBody

/**
 * Remote login service
 */
interface LoginServiceRemote {
    fun validateUserName(
        username: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Takes a userId rather than the username given to validateUserName.
     */
    fun validatePassword(
        userId: String,
        password: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun validateOTP(
        authenticationId: String,
        code: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun resendOTP(
        authenticationId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * The only method whose success receives a plain String instead of a resource or nothing.
     */
    fun startSmartCardLogin(
        authenticatorId: String,
        deviceId: String,
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
    fun agreeToTermsAndPolicies(
        authenticationId: String,
        termsAgreement: Boolean,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun reactivateAccount(
        authenticationId: String,
        agreed: Boolean,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun startTwoFactorAuthentication(
        authenticationId: String,
        authenticatorId: String,
        deviceId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * biometricsUsed is passed alongside the code.
     */
    fun loginWithTwoFactorAuthenticator(
        authenticationId: String,
        authenticatorId: String,
        code: String,
        biometricsUsed: Boolean,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun restartTwoFactorAuthentication(
        authenticationId: String,
        authenticatorId: String,
        deviceId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * The body is an already-built RequestBody that is forwarded as is, so the caller must
     * assemble the multipart content.
     */
    fun confirmBiometricAuthenticator(
        authenticationId: String,
        authenticatorId: String,
        body: RequestBody,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
