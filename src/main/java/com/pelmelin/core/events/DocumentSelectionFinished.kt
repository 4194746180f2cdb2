/*
 * Marks the end of document selection, storing its result string under the shared result key so
 * the getter can read it back.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class DocumentSelectionFinished(
    result: String
) : ReadIDEvent(NAME) {

    val result: String
        get() = getAttribute(KEY_RESULT)!!

    init {
        addAttribute(KEY_RESULT, result)
    }

    @Keep
    companion object {
        const val NAME = "document_selection_finished"
    }
}
