/*
 * Exposes the process-wide ReadIDData state as one object that other code can hold. Every property
 * and method here forwards to ReadIDData and keeps no state of its own, so all instances read and
 * write the same values. Some setters call ReadIDData's setter functions instead of assigning
 * fields, so any logic in those functions still runs. Related values are kept together, such as
 * the NFC access key and document info, which are set in one call.
 */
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

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ReadIDDataRepository internal constructor() {

    /**
     * The default of false is forwarded as is, and ReadIDData decides what each mode restores.
     */
    fun restoreSessionState(restoreToFirstState: Boolean = false) {
        ReadIDData.restoreReadIDSessionState(restoreToFirstState)
    }

    fun clearReadIDSessionStates() = ReadIDData.clearReadIDSessionStates()

    val documentInfo: DocumentInfo?
        get() = ReadIDData.documentInfo

    var failure: Failure?
        get() = ReadIDData.failure
        set(value) {
            ReadIDData.failure = value
        }

    val flow: Flow?
        get() = ReadIDData.flow

    var internalDocumentType: InternalDocumentType
        get() = ReadIDData.internalDocumentType
        set(value) {
            // This goes through setInternalDocumentType rather than plain assignment, so whatever
            // ReadIDData does in that function applies on every write.
            ReadIDData.setInternalDocumentType(value)
        }

    var internalDocumentTypes: List<InternalDocumentType>
        get() = ReadIDData.internalDocumentTypes
        set(value) {
            // toMutableList copies the caller's list first, so later changes to the passed list do
            // not reach the stored types.
            ReadIDData.setInternalDocumentTypes(value.toMutableList())
        }

    var lastPageType: PageType?
        get() = ReadIDData.lastPageType
        set(value) {
            ReadIDData.lastPageType = value
        }

    fun getNfcAccessKey() = ReadIDData.nfcAccessKey

    var readIDSession: ReadIDSession?
        get() = ReadIDData.readIDSession
        set(value) {
            ReadIDData.readIDSession = value
        }

    /**
     * The Class token picks which stored result to return, and T is bounded to BaseResult so only
     * result types can be asked for.
     */
    fun <T : BaseResult> getResult(type: Class<T>) = ReadIDData.getResult(type)

    fun setResult(result: BaseResult) {
        ReadIDData.setResult(result)
    }

    var isFallbackRequired: Boolean
        get() = ReadIDData.isFallbackRequired
        set(value) {
            ReadIDData.isFallbackRequired = value
        }

    var isManualInputUsed: Boolean
        get() = ReadIDData.isManualInputUsed
        set(value) {
            ReadIDData.isManualInputUsed = value
        }

    var isQrCodeRequired: Boolean
        get() = ReadIDData.isQRCodeRequired
        set(value) {
            ReadIDData.isQRCodeRequired = value
        }

    fun resetData(clearFailure: Boolean, clearSelectedInternalDocumentTypes: Boolean) =
        ReadIDData.resetData(clearFailure, clearSelectedInternalDocumentTypes)

    fun resetInternalDocumentTypes() = ReadIDData.resetInternalDocumentTypes()

    fun saveSessionState() = ReadIDData.saveReadIDSessionState()

    /**
     * Both values are overwritten together, so passing null for either one clears it.
     */
    fun setNfcAccessData(nfcAccessKey: NFCAccessKey?, documentInfo: DocumentInfo?) {
        ReadIDData.nfcAccessKey = nfcAccessKey
        ReadIDData.documentInfo = documentInfo
    }

    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>) =
        ReadIDData.setSelectedInternalDocumentTypes(selectedInternalDocumentTypes)
}
