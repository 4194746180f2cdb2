/*
 * Reports a successful resend by calling success and ignoring the Unit result; failures go through
 * the ErrorParsingCallback base.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.utils.ErrorParsingCallback

class ResendSuccessCallback(private val success: () -> Unit, failure: (SelvemexSDKError) -> Unit) : ErrorParsingCallback<Unit>(failure) {
    override fun onSuccessfulResponse(result: Unit?) = success()
}
