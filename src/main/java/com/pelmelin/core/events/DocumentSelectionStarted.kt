/*
 * Event with no attributes of its own, only name and timestamp, for the start of document
 * selection.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class DocumentSelectionStarted : ReadIDEvent(NAME) {

    @Keep
    companion object {
        const val NAME = "document_selection_started"
    }
}
