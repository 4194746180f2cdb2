/*
 * Builds a viz_second_capture_reason event storing the given reason as its only attribute, read
 * back by reason.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZSecondCaptureReason(reason: String) : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_second_capture_reason"
    }

    init {
        addAttribute("reason", reason)
    }

    val reason: String get() = getAttribute("reason")!!
}
