/*
 * Closes the NFC step; its one result string is stored under the shared result key, and the getter
 * reads it back.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCFinished(
    result: String
) : ReadIDEvent(NAME) {

    val result: String
        get() = getAttribute(KEY_RESULT)!!

    init {
        addAttribute(KEY_RESULT, result)
    }

    @Keep
    companion object {
        const val NAME = "nfc_finished"
    }
}
