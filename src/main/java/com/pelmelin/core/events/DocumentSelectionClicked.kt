/*
 * Records a click on one document choice, storing the chosen type under the document type key as
 * the coarse label from the base class mapping.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType

@Keep
class DocumentSelectionClicked(
    internalDocumentType: InternalDocumentType
) : ReadIDEvent(NAME) {

    val documentType: String
        get() = getAttribute(KEY_DOCUMENT_TYPE)!!

    init {
        // The subclass init runs after the base init, so the bundle already holds name and
        // timestamp here.
        addAttribute(KEY_DOCUMENT_TYPE, internalDocumentTypeToString(internalDocumentType))
    }

    @Keep
    companion object {
        const val NAME = "document_selection_clicked"
    }
}
