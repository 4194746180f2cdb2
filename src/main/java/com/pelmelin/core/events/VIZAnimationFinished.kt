/*
 * Builds a viz_animation_finished event with a required result attribute and, only when method is
 * non-null, a method attribute that the properties read back.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZAnimationFinished @JvmOverloads constructor(result: String, method: String? = null) : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_animation_finished"
    }

    init {
        addAttribute("result", result)
        method?.let { addAttribute("method", it) }
    }

    val result: String get() = getAttribute("result")!!
    val method: String? get() = getAttribute("method")
}
