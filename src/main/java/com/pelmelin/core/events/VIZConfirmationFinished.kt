/*
 * Builds a viz_confirmation_finished event whose single result attribute is set in init and read
 * back by result.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZConfirmationFinished(result: String) : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_confirmation_finished"
    }

    init {
        addAttribute("result", result)
    }

    val result: String get() = getAttribute("result")!!
}
