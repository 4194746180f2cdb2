/*
 * Ends NFC verification and always stores both result and method, so both getters can assert
 * non-null without failing.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCVerificationProcessFinished(
    result: String,
    method: String
) : ReadIDEvent(NAME) {

    val result: String
        get() = getAttribute(KEY_RESULT)!!

    val method: String
        get() = getAttribute(KEY_METHOD)!!

    init {
        addAttribute(KEY_RESULT, result)
        addAttribute(KEY_METHOD, method)
    }

    @Keep
    companion object {
        const val NAME = "nfc_verification_process_finished"
    }
}
