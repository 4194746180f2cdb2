/*
 * Marks the end of the NFC read, storing a required result and, when one is given, a reason string
 * under the shared reason key.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCReadProcessFinished @JvmOverloads constructor(
    result: String,
    reason: String? = null
) : ReadIDEvent(NAME) {

    val result: String
        get() = getAttribute(KEY_RESULT)!!

    val reason: String?
        get() = getAttribute(KEY_REASON)

    init {
        addAttribute(KEY_RESULT, result)
        // With no reason the key stays absent, so the reason getter returns null while the result
        // getter still asserts non-null.
        reason?.let { addAttribute(KEY_REASON, reason) }
    }

    @Keep
    companion object {
        const val NAME = "nfc_read_process_finished"
    }
}
