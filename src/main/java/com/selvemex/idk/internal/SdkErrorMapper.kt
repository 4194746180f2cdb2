/*
 * Turns an SDK error into a login outcome. A form error that carries one of three known keys
 * becomes InvalidPassword with that item's detail. Every other error, form or not, is wrapped
 * unchanged as SdkError.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal object SdkErrorMapper {
    fun mapError(error: SelvemexSDKError): LoginOutcome3 {
        return if (error is SelvemexSDKError.FormError) {
            val errors = error.errorItems.map { it.key }

            when {
                // Checked in order, so if both password_invalid and payload_invalid are present
                // the detail of the first password_invalid item is used.
                errors.contains("password_invalid") -> LoginOutcome3.InvalidPassword(error.errorItems.first { it.key == "password_invalid" }.detail)
                errors.contains("password_otp_invalid") -> LoginOutcome3.InvalidPassword(error.errorItems.first { it.key == "password_otp_invalid" }.detail)
                errors.contains("payload_invalid") -> LoginOutcome3.InvalidPassword(error.errorItems.first { it.key == "payload_invalid" }.detail)
                else -> LoginOutcome3.SdkError(error)
            }
        } else {
            LoginOutcome3.SdkError(error)
        }
    }
}
