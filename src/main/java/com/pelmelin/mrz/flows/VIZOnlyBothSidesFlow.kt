/*
 * VIZ flow for reading both sides of a document. It keeps its allowed document types and the
 * personal-number requirement in a private DocumentTypeFlow and forwards every read and write to
 * it. The class itself holds no state of its own.
 */
package com.pelmelin.mrz.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZOnlyBothSidesFlowInterface

@Keep
class VIZOnlyBothSidesFlow : VIZFlow(), VIZOnlyBothSidesFlowInterface {

  /**
   * This object is the only store for this flow's document-type settings, so every accessor below
   * works through it.
   */
  private val documentTypeFlow = DocumentTypeFlow()

  override var allowedDocumentTypes: List<DocumentType>
    get() = documentTypeFlow.allowedDocumentTypes
    set(value) {
      documentTypeFlow.allowedDocumentTypes = value
    }

  fun getShouldRequirePersonalNumber(): Boolean = documentTypeFlow.shouldRequirePersonalNumber()

  override fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean) {
    documentTypeFlow.shouldRequirePersonalNumber = shouldRequirePersonalNumber
  }

  /**
   * Both the interface method and the getter read DocumentTypeFlow's
   * shouldRequirePersonalNumber(), while the setter writes its shouldRequirePersonalNumber
   * property.
   */
  override fun shouldRequirePersonalNumber() = getShouldRequirePersonalNumber()

  override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
    documentTypeFlow.setAllowedDocumentTypes(*allowedDocumentTypes)
  }
}
