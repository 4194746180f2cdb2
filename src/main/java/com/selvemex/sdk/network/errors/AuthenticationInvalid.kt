package com.selvemex.sdk.network.errors

/**
 * Backend error that createBackendError builds for the authenticator_invalid code.
 */
data class AuthenticationInvalid(
    override val key: String,
    override val detail: String
) : BackendError(key, detail)
