/*
 * Builds a viz_result_finished event holding one result attribute, set in init and read back by
 * result.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZResultFinished(result: String) : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_result_finished"
    }

    init {
        addAttribute("result", result)
    }

    val result: String get() = getAttribute("result")!!
}
