package com.selvemex.sdk.network.errors

/**
 * Backend error subtype carrying a key and detail, not produced by createBackendError.
 */
data class UnparsableError(
    override val key: String,
    override val detail: String
) : BackendError(key, detail)
