/*
 * A validation outcome: nothing to report, an SDK error, or a form message.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal sealed class ValidationResult {

    object EmptyResult : ValidationResult()

    data class SDKError(val error: SelvemexSDKError) : ValidationResult()

    data class FormError(val message: String) : ValidationResult()
}
