/*
 * Starts NFC verification with a required method string, stored in init so the non-null getter
 * always finds it.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCVerificationProcessStarted(
    method: String
) : ReadIDEvent(NAME) {

    val method: String
        get() = getAttribute(KEY_METHOD)!!

    init {
        addAttribute(KEY_METHOD, method)
    }

    @Keep
    companion object {
        const val NAME = "nfc_verification_process_started"
    }
}
