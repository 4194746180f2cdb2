/*
 * Turns backend failures into SDK errors. parseBackendErrors reads the JSON error envelope of a
 * failed response, ifNotNullBody guards nullable success bodies, and createSmartCardError narrows
 * a FormError to a smart-card error. The JvmName annotation fixes the class name Java callers use
 * for these functions.
 */
@file:JvmName("ErrorParsingCallbackKt")

package com.selvemex.sdk.utils

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.errors.BackendError
import com.selvemex.sdk.network.errors.UnparsableError

import org.json.JSONException
import org.json.JSONObject

/**
 * Expects a body such as {"errors":[{"code":"x","detail":"y"}]}, and each element becomes one
 * BackendError in array order. An empty array gives an empty list. A missing errors array, or an
 * element without code or detail, throws JSONException, and the whole result collapses to a single
 * UnparsableError.
 */
internal fun parseBackendErrors(code: Int, errorBody: String?): List<BackendError> =
        try {
            val errors = JSONObject(errorBody).getJSONArray("errors")

            val errorList = mutableListOf<BackendError>()
            for (i in 0 until errors.length()) {
                errors.get(i).let {
                    it as JSONObject
                    val errorCode = it.getString("code")
                    val errorDetail = it.getString("detail")
                    errorList.add(BackendError.createBackendError(errorCode, errorDetail))
                }
            }
            errorList
        } catch (e: JSONException) {
            // The status code becomes the error code. Kotlin's toString on a null body gives the
            // text "null", so a missing body still yields a non-null detail.
            listOf(UnparsableError(code.toString(), errorBody.toString()))
        }

/**
 * Exactly one lambda runs. A null receiver reports RemoteServiceError through failure, and
 * otherwise success receives the value as a non-null T.
 */
internal fun <T> T?.ifNotNullBody(failure: (SelvemexSDKError) -> Unit, success: (T) -> Unit) {
    if (null == this) {
        failure(SelvemexSDKError.RemoteServiceError)
    } else {
        success(this)
    }
}

/**
 * Returns null for anything but a FormError, and also when neither key carries a recognised
 * detail. For example, [payload_invalid: pin_incorrect] gives InvalidInput. By contrast,
 * [authentication_failed: other, payload_invalid: incorrect_state: blocked] gets null from the
 * first when and then SmartCardBlocked from the second.
 */
fun createSmartCardError(remoteError: SelvemexSDKError): SelvemexSDKError? {
    if (remoteError !is SelvemexSDKError.FormError) return null

    // firstOrNull looks only at the first item with each key, so later items with the same key are
    // ignored.
    val authenticationErrors = remoteError.errorItems
            .firstOrNull { it.key == "authentication_failed" }

    val payloadErrors = remoteError.errorItems
            .firstOrNull { it.key == "payload_invalid" }

    // The authentication error takes precedence; the payload error is only used as a fallback
    val rightError =
            when (authenticationErrors?.detail) {
                "max_pin_incorrect_retries_reached" ->
                    SelvemexSDKError.SmartCardBlocked
                "incorrect_state: blocked" ->
                    SelvemexSDKError.SmartCardBlocked
                "delete_attempt_missing_or_initiate_delete_first" ->
                    SelvemexSDKError.SmartCardPayloadExpired
                "pin_incorrect" ->
                    SelvemexSDKError.InvalidInput
                "authenticate_attempt_missing_or_initiate_authenticate_first" ->
                    SelvemexSDKError.SmartCardPayloadExpired
                "sign_attempt_missing_or_initiate_sign_first" ->
                    SelvemexSDKError.SmartCardPayloadExpired
                else -> null
            } ?: when (payloadErrors?.detail) {
                "max_pin_incorrect_retries_reached" ->
                    SelvemexSDKError.SmartCardBlocked
                "incorrect_state: blocked" ->
                    SelvemexSDKError.SmartCardBlocked
                "delete_attempt_missing_or_initiate_delete_first" ->
                    SelvemexSDKError.SmartCardPayloadExpired
                "pin_incorrect" ->
                    SelvemexSDKError.InvalidInput
                "authenticate_attempt_missing_or_initiate_authenticate_first" ->
                    SelvemexSDKError.SmartCardPayloadExpired
                "sign_attempt_missing_or_initiate_sign_first" ->
                    SelvemexSDKError.SmartCardPayloadExpired
                else -> null
            }

    return rightError
}
