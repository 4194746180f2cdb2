/*
 * Holds process-wide state for one document-reading run in a single object: the active flow, the
 * accepted internal document types, the NFC access key, document info, results, the last failure
 * and a stack of saved ReadIDSession snapshots. resetData rebuilds this state from the current
 * flow, so setFlow has to be called before it. For an NFC-only flow, resetData copies the flow's
 * access key before deriving the document types from it. Assigning readIDSession pushes a snapshot
 * onto the stack, and restoreReadIDSessionState pops that stack and rolls the session back.
 * Results are kept at most one per concrete class.
 */
package com.pelmelin.core

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.utils.LogUtils
import nl.galtatia.mrtd.model.ReadIDSession

@Keep
object ReadIDData {
    const val versionName = "4.89.1"

    private const val TAG = "ReadIDData"

    // Boolean
    const val INTERNAL_SETTING_BOOLEAN_EAC_CA_ENABLED = "boolean_setting_eac_ca_enabled"
    const val INTERNAL_SETTING_BOOLEAN_AA_ENABLED = "boolean_setting_aa_enabled"

    // Integer
    const val INTERNAL_SETTING_INTEGER_MINIMUM_ISO_DEP_TIMEOUT = "integer_setting_minimum_iso_dep_timeout"
    const val INTERNAL_SETTING_INTEGER_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = "integer_setting_extended_length_max_buffer_block_size"

    // Defaults
    const val INTERNAL_SETTING_DEFAULT_EAC_CA_ENABLED = true
    const val INTERNAL_SETTING_DEFAULT_AA_ENABLED = true
    const val INTERNAL_SETTING_DEFAULT_MINIMUM_ISO_DEP_TIMEOUT = 30000
    const val INTERNAL_SETTING_DEFAULT_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = 0

    /**
     * Starts as PASSPORT alone. The internalDocumentType getter reads index 0, so an empty list
     * makes that getter throw IndexOutOfBoundsException.
     */
    var internalDocumentTypes: MutableList<InternalDocumentType> = mutableListOf(InternalDocumentType.PASSPORT)
        private set

    /**
     * Types chosen through setSelectedInternalDocumentTypes. When non-null, they take precedence
     * over the flow's types in resetInternalDocumentTypes, and resetData drops them only when
     * clearSelectedInternalDocumentTypes is true.
     */
    private var selectedInternalDocumentTypes: MutableList<InternalDocumentType>? = null

    val internalDocumentType: InternalDocumentType
        get() {
            return internalDocumentTypes[0]
        }

    /**
     * Holds at most one entry per concrete result class, because setResult removes any entry of
     * the same class before adding.
     */
    private val results: MutableList<BaseResult> = ArrayList()

    /**
     * From outside, only setFlow assigns this, and it takes a non-null Flow, so once set it cannot
     * be cleared to null from outside.
     */
    var flow: Flow? = null
        private set

    var documentInfo: DocumentInfo? = null

    /**
     * JvmName makes Java callers see getNFCAccessKey and setNFCAccessKey instead of the default
     * accessor names.
     */
    @get:JvmName("getNFCAccessKey")
    @set:JvmName("setNFCAccessKey")
    var nfcAccessKey: NFCAccessKey? = null

    var lastPageType: PageType? = null

    var failure: Failure? = null

    var isManualInputUsed = false

    @get:JvmName("shouldPreventRemoveDocumentDialog")
    var shouldPreventRemoveDocumentDialog = false

    var isFallbackRequired = false

    var isQRCodeRequired = false

    /**
     * Stack of session snapshots: saveReadIDSessionState pushes and restoreReadIDSessionState
     * pops. The oldest entry is the state a full reset returns to.
     */
    private val readIDSessionStates: MutableList<ReadIDSession.ReadIDSessionState> = ArrayList()

    var readIDSession: ReadIDSession? = null
        set(value) {
            field = value

            val currentFlow = flow

            // Setting null drops every snapshot of the old session. A new session gets the flow's
            // opaque ID copied in before its first snapshot is taken.
            if (value == null) {
                clearReadIDSessionStates()
            } else if (currentFlow != null && currentFlow.opaqueID != null) {
                value.opaqueId = currentFlow.opaqueID
            }
            // Also runs for null, but saveReadIDSessionState does nothing without a session, so
            // the stack stays empty then.
            saveReadIDSessionState()
        }

    fun setFlow(flow: Flow) {
        this.flow = flow
    }

    fun clearReadIDSessionStates() {
        readIDSessionStates.clear()
    }

    /**
     * Matches with isInstance, so asking for a supertype returns the first stored subclass result
     * in insertion order. Returns null when nothing matches.
     */
    fun <T : BaseResult> getResult(clazz: Class<T>): T? {
        val result = results.firstOrNull { clazz.isInstance(it) }
        return if (result != null) clazz.cast(result) else null
    }

    fun resetData(
        clearFailure: Boolean,
        clearSelectedInternalDocumentTypes: Boolean,
    ) {
        LogUtils.i(TAG, "Clear data")

        if (clearSelectedInternalDocumentTypes) {
            selectedInternalDocumentTypes = null
        }

        lastPageType = null

        // For NFC-only flows, the document info and key come from the flow itself, so they survive
        // a reset. Every other flow starts with both null.
        when (flow) {
            is NFCOnlyFlowInterface -> {
                val nfcOnlyFlowInterface: NFCOnlyFlowInterface = flow as NFCOnlyFlowInterface
                documentInfo = nfcOnlyFlowInterface.documentInfo
                nfcAccessKey = nfcOnlyFlowInterface.nfcAccessKey
            }
            else -> {
                documentInfo = null
                nfcAccessKey = null
            }
        }
        // Must run after the key is set above: for an NFC-only flow, resetInternalDocumentTypes
        // reads nfcAccessKey and throws if it is null.
        resetInternalDocumentTypes()
        // Rolls the session back to its first saved snapshot and discards the later ones.
        restoreReadIDSessionState(true)

        isManualInputUsed = false
        shouldPreventRemoveDocumentDialog = false
        isQRCodeRequired = false
        isFallbackRequired = false

        results.clear()
        // Unless clearFailure is true, the failure survives the reset and can still be read after
        // everything else is cleared.
        if (clearFailure) {
            failure = null
        }
    }

    /**
     * Picks the accepted types in priority order: an explicit selection first, then the flow's
     * allowed document types, its allowed page types, or the type of its NFC access key. With no
     * selection and no flow, the current list is left unchanged. A flow matching none of those
     * interfaces throws IllegalStateException, and a flow implementing several of them takes the
     * first matching branch.
     */
    fun resetInternalDocumentTypes() {
        val selectedInternalDocumentTypesLocal = selectedInternalDocumentTypes
        val flowLocal = flow
        if (selectedInternalDocumentTypesLocal != null) {
            // Assigns the selection list object itself, so later setInternalDocumentType or
            // setInternalDocumentTypes calls also change the stored selection.
            internalDocumentTypes = selectedInternalDocumentTypesLocal
        } else if (flowLocal != null) {
            if (flowLocal is DocumentTypeFlowInterface) {
                internalDocumentTypes = InternalDocumentType.fromDocumentTypes(flowLocal.allowedDocumentTypes).toMutableList()
            } else if (flowLocal is VIZOnlyOnePageFlowInterface) {
                internalDocumentTypes = InternalDocumentType.fromPageTypes(flowLocal.allowedPageTypes).toMutableList()
            } else if (flowLocal is NFCOnlyFlowInterface) {
                val nfcAccessKeyLocal = nfcAccessKey ?: throw IllegalStateException("NFC access key is not set!")
                setInternalDocumentType(InternalDocumentType.fromDocumentType(nfcAccessKeyLocal.documentType))
            } else {
                throw IllegalStateException("Unexpected flow: ${flowLocal.javaClass.simpleName}")
            }
        }
    }

    /**
     * Pops the newest snapshot, then restores from what remains: the oldest snapshot when
     * resetToFirstState is true, otherwise the new top. Example: stack [A, B, C] with true pops C,
     * restores A and leaves [A]. With false it pops C, restores B and leaves [A, B]. With one
     * snapshot or none, it only empties the stack and restores nothing.
     */
    fun restoreReadIDSessionState(resetToFirstState: Boolean) {
        if (readIDSessionStates.isNotEmpty()) {
            readIDSessionStates.removeLast()
        }
        if (readIDSessionStates.isNotEmpty()) {
            val readIDSessionState =
                readIDSessionStates[if (resetToFirstState) 0 else readIDSessionStates.size - 1]
            if (readIDSession != null) {
                readIDSession?.restoreState(readIDSessionState)
            }
            if (resetToFirstState) {
                readIDSessionStates.clear()
                readIDSessionStates.add(readIDSessionState)
            }
        }
    }

    /**
     * Pushes only when a session exists. The non-null assertion throws if saveState returns null.
     */
    fun saveReadIDSessionState() {
        if (readIDSession != null) {
            readIDSessionStates.add(readIDSession?.saveState()!!)
        }
    }

    /**
     * Replaces the contents in place with the single type and keeps the same list object.
     */
    fun setInternalDocumentType(internalDocumentType: InternalDocumentType) {
        internalDocumentTypes.clear()
        internalDocumentTypes.add(internalDocumentType)
    }

    fun setInternalDocumentTypes(internalDocumentTypes: List<InternalDocumentType>) {
        this.internalDocumentTypes.clear()
        for (documentType in internalDocumentTypes) {
            this.internalDocumentTypes.add(documentType)
        }
    }

    /**
     * Removes by exact runtime class, so a subclass result and its superclass result can both be
     * stored; getResult then returns whichever was stored first.
     */
    fun <T : BaseResult> setResult(result: T) {
        results.removeAll { it.javaClass == result.javaClass }
        results.add(result)
    }

    /**
     * Stores a copy, so later changes to the caller's list do not affect the selection. Passing
     * null clears it.
     */
    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>?) {
        this.selectedInternalDocumentTypes = if (selectedInternalDocumentTypes != null) {
            selectedInternalDocumentTypes.toList().toMutableList()
        } else {
            null
        }
    }
}
