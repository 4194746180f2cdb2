package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentType
import java.io.Serializable

/**
 * Document type settings shared by the flows that capture a document: which types the user may
 * pick and whether the personal number must be read.
 */
@Keep
class DocumentTypeFlow : DocumentTypeFlowInterface, Serializable {

    /**
     * Defaults to passports only.
     */
    override var allowedDocumentTypes: List<DocumentType> = listOf(DocumentType.PASSPORT)

    var shouldRequirePersonalNumber: Boolean = false

    fun shouldRequirePersonalNumber(): Boolean = shouldRequirePersonalNumber

    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        this.allowedDocumentTypes = allowedDocumentTypes.toList()
    }
}
