package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.ErrorItemRetryHandler
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem

/**
 * Handles a [SelvemexSDKError.FormError] that contains a "payload_invalid" error item by passing that item on.
 *
 * @property errorListener It is an [ErrorItemRetryHandler] to receive payload invalid error item.
 */
internal class PayloadInvalidErrorHandler(private val errorListener: ErrorItemRetryHandler) : SdkErrorHandler2.ErrorHandler {

    private val errorKey = "payload_invalid"

    override fun canHandle(error: SelvemexSDKError): Boolean {
        // Non-form errors, or form errors without a "payload_invalid" item, are left to other
        // handlers; with several matching items, only the first one is passed on.
        val errorItem = (error as? SelvemexSDKError.FormError)?.errorItems?.find { it.key == errorKey } ?: return false

        // Checking has a side effect: the listener is called before canHandle returns true.
        errorListener(errorItem)

        return true
    }
}
