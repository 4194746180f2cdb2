/*
 * Models backend failures as a sealed hierarchy keyed by an error code string, so callers can
 * match subtypes exhaustively.
 */
package com.selvemex.sdk.network.errors

sealed class BackendError(
    open val key: String,
    open val detail: String
) {

    companion object {
        /**
         * Any unrecognised code falls back to GenericBackendError; this factory never returns
         * UnparsableError.
         */
        fun createBackendError(errorCode: String, detail: String): BackendError {
            return when (errorCode) {
                "authenticator_invalid" -> AuthenticationInvalid(errorCode, detail)
                "requested_scope_invalid" -> RequestScopeInvalid(errorCode, detail)
                else -> GenericBackendError(errorCode, detail)
            }
        }
    }
}
