/*
 * Turns an SDK error into an ErrorDetails of title, message and error code, all read from string
 * resources. Three error kinds each have their own strings, and any other error, including null,
 * gets the generic ones. The error code comes from the caller's map keyed by ConnectionError. When
 * that key is absent, a default string for the error kind is used instead.
 */
package com.selvemex.idk.internal

import android.content.res.Resources
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError

internal class ErrorMapper(private val resources: Resources) {

    /**
     * Maps an SDK error to user-friendly title, message and error code.
     */
    fun mapError(
        e: SelvemexSDKError?,
        customErrorCodes: Map<ConnectionError, String?>
    ): ErrorDetails {
        // Null matches no is-branch, so a null error lands in the else branch.
        return when(e) {
            is SelvemexSDKError.NoInternetConnection -> {
                // getOrDefault falls back only when the key is absent, so a key mapped to null
                // yields a null error code.
                ErrorDetails(
                    title = resources.getString(R.string.common_error_no_internet_title),
                    message = resources.getString(R.string.common_error_no_internet_message),
                    errorCode = customErrorCodes.getOrDefault(
                        ConnectionError.NO_INTERNET_CONNECTION,
                        resources.getString(R.string.common_error_no_internet_default_error_code)
                    )
                )
            }
            is SelvemexSDKError.ServiceUnavailable -> {
                // The message string takes the app name as its format argument.
                ErrorDetails(
                    title = resources.getString(R.string.common_error_service_unavailable_title),
                    message = resources.getString(R.string.common_error_service_unavailable_message, resources.getString(R.string.app_name)),
                    errorCode = customErrorCodes.getOrDefault(
                        ConnectionError.SERVICE_UNAVAILABLE,
                        resources.getString(R.string.common_error_service_unavailable_default_error_code)
                    )
                )
            }
            is SelvemexSDKError.RemoteServiceError -> {
                // Same shape as the service unavailable case, with its own strings and its own map
                // key.
                ErrorDetails(
                    title = resources.getString(R.string.common_error_remote_service_error_title),
                    message = resources.getString(R.string.common_error_remote_service_error_message, resources.getString(R.string.app_name)),
                    errorCode = customErrorCodes.getOrDefault(
                        ConnectionError.REMOTE_SERVICE_ERROR,
                        resources.getString(R.string.common_error_remote_service_error_default_error_code)
                    )
                )
            }
            else -> {
                // The default string is looked up even when the map holds the key, because the
                // argument is evaluated before getOrDefault runs.
                ErrorDetails(
                    title = resources.getString(R.string.common_error_generic_error_title),
                    message = resources.getString(R.string.common_error_generic_error_message),
                    errorCode = customErrorCodes.getOrDefault(
                        ConnectionError.UNKNOWN,
                        resources.getString(R.string.common_error_generic_error_default_error_code)
                    )
                )
            }
        }
    }
}
