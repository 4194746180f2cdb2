package com.pelmelin.core.repositories

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure

import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Thin facade over the shared ReadIDData state, so every instance reads and writes the same
 * values.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ReadIDDataRepository internal constructor() {

    /**
     * By default restores the most recent saved session state; pass true to return to the first
     * one saved.
     */
    fun restoreSessionState(restoreToFirstState: Boolean = false) {
        ReadIDData.restoreReadIDSessionState(restoreToFirstState)
    }

    fun clearReadIDSessionStates() = ReadIDData.clearReadIDSessionStates()

    fun getDocumentInfo() = ReadIDData.getDocumentInfo()

    var failure: Failure?
        get() = ReadIDData.getFailure()
        set(value) {
            ReadIDData.setFailure(value)
        }

    fun getFlow() = ReadIDData.getFlow()

    var internalDocumentType: InternalDocumentType
        get() = ReadIDData.getInternalDocumentType()
        set(value) {
            ReadIDData.setInternalDocumentType(value)
        }

    /**
     * The setter stores a mutable copy, so later changes to the caller's list are not seen here.
     */
    var internalDocumentTypes: List<InternalDocumentType>
        get() = ReadIDData.getInternalDocumentTypes()
        set(value) {
            ReadIDData.setInternalDocumentTypes(value.toMutableList())
        }

    var lastPageType: PageType?
        get() = ReadIDData.getLastPageType()
        set(value) {
            ReadIDData.setLastPageType(value)
        }

    fun getNfcAccessKey() = ReadIDData.getNFCAccessKey()

    var readIDSession: ReadIDSession?
        get() = ReadIDData.getReadIDSession()
        set(value) {
            ReadIDData.setReadIDSession(value)
        }

    fun <T : BaseResult?> getResult(type: Class<T>) = ReadIDData.getResult(type)

    fun setResult(result: BaseResult) {
        ReadIDData.setResult(result)
    }

    var isFallbackRequired: Boolean
        get() = ReadIDData.isFallbackRequired()
        set(value) {
            ReadIDData.setFallbackRequired(value)
        }

    var isManualInputUsed: Boolean
        get() = ReadIDData.isManualInputUsed()
        set(value) {
            ReadIDData.setManualInputUsed(value)
        }

    var isQrCodeRequired: Boolean
        get() = ReadIDData.isQRCodeRequired()
        set(value) {
            ReadIDData.setQRCodeRequired(value)
        }

    /**
     * Both flags decide what survives a reset: the failure, and the types selected by the user.
     */
    fun resetData(clearFailure: Boolean, clearSelectedInternalDocumentTypes: Boolean) =
        ReadIDData.resetData(clearFailure, clearSelectedInternalDocumentTypes)

    fun resetInternalDocumentTypes() = ReadIDData.resetInternalDocumentTypes()

    fun saveSessionState() = ReadIDData.saveReadIDSessionState()

    /**
     * Key and document info are written together, so pass null for both to clear NFC access data.
     */
    fun setNfcAccessData(nfcAccessKey: NFCAccessKey?, documentInfo: DocumentInfo?) {
        ReadIDData.setNFCAccessKey(nfcAccessKey)
        ReadIDData.setDocumentInfo(documentInfo)
    }

    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>) =
        ReadIDData.setSelectedInternalDocumentTypes(selectedInternalDocumentTypes)
}
