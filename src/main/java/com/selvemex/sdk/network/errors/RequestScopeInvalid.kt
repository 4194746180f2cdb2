package com.selvemex.sdk.network.errors

/**
 * Backend error created for the requested_scope_invalid error code.
 */
data class RequestScopeInvalid(
    override val key: String,
    override val detail: String
) : BackendError(key, detail)
