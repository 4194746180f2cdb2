/*
 * Marks the end of the NFC animation, always storing a result and storing a method only when one
 * is passed.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class NFCAnimationFinished @JvmOverloads constructor(
    result: String,
    method: String? = null
) : ReadIDEvent(NAME) {

    val result: String
        get() = getAttribute(KEY_RESULT)!!

    val method: String?
        get() = getAttribute(KEY_METHOD)

    init {
        addAttribute(KEY_RESULT, result)
        // A null method writes no entry, so the method getter then returns null instead of
        // throwing.
        method?.let { addAttribute(KEY_METHOD, method) }
    }

    @Keep
    companion object {
        const val NAME = "nfc_animation_finished"
    }
}
