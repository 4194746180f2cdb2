package com.selvemex.sdk.network.errors

/**
 * Backend error for any code the factory does not recognise.
 */
data class GenericBackendError(
    override val key: String,
    override val detail: String
) : BackendError(key, detail)
