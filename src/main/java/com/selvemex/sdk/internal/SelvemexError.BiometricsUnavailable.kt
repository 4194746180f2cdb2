/*
 * Declares the callback-style operations for the biometric and login steps. Each method takes an
 * onSuccess and an onError handler, with SelvemexSDKError as the error type, and returns nothing.
 * Results therefore reach the caller only through those handlers, never as return values.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.LoginRemoteResource

interface BiometricsUnavailable {
        fun registerBiometric(
            authenticationId: String,
            authenticatorId: String,
            payload: String,
            validateOnly: Boolean,
            onSuccess: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun requestBiometric(
            authenticationId: String,
            validateOnly: Boolean,
            onSuccess: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun confirmBiometric(
            authenticationId: String,
            authenticatorId: String,
            payload: String,
            onSuccess: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        /**
         * Unlike fetchLoginById, this method takes an include string.
         */
        fun fetchLogin(
            authenticationId: String,
            include: String,
            onSuccess: (LoginRemoteResource) -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun fetchLoginById(
            authenticationId: String,
            onSuccess: (LoginRemoteResource) -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun fetchAuthenticatorUrl(
            authenticationId: String,
            include: String,
            onSuccess: (String) -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun resendConfirmation(
            authenticationId: String,
            authenticatorId: String,
            payload: String,
            onSuccess: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun cancelLogin(
            authenticationId: String,
            onSuccess: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        /**
         * On success it hands back a LoginRemoteResource, not just a completion signal.
         */
        fun loginWithBiometric(
            authenticationId: String,
            context: String,
            onSuccess: (LoginRemoteResource) -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )

        fun setBiometricEnabled(
            authenticationId: String,
            enabled: Boolean,
            onSuccess: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        )
    }
