package com.pelmelin.nfc.flows

import androidx.annotation.Keep

import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/**
 * Flow configuration where the access control data is captured from the document with the camera
 * (one page: the passport data page), then the chip is read.
 */
@Keep
open class NFCWithVIZFlow : VIZNFCFlow(), NFCWithVIZFlowInterface {

    /**
     * When the user skips the chip read, the session is still committed to the server if this is
     * set.
     */
    private var shouldCommitSessionWithoutNFC = false

    override fun shouldCommitSessionWithoutNFC() = shouldCommitSessionWithoutNFC

    override fun setShouldCommitSessionWithoutNFC(shouldCommitSessionWithoutNFC: Boolean) {
        this.shouldCommitSessionWithoutNFC = shouldCommitSessionWithoutNFC
    }

    /**
     * The list form of setAllowedDocumentTypes, for callers that hold the types in a list.
     */
    @JvmName("setAllowedDocumentTypeList")
    fun setAllowedDocumentTypes(allowedDocumentTypes: List<DocumentType>) {
        this.allowedDocumentTypes = allowedDocumentTypes.toList()
    }

    /**
     * The function forms of the result screen settings, for callers that read them by getter.
     */
    @JvmName("vizResultScreenConfiguration")
    fun getVIZResultScreenConfiguration(): VIZResultScreenConfiguration = vizResultScreenConfiguration

    @JvmName("nfcResultScreenConfiguration")
    fun getNFCResultScreenConfiguration(): NFCResultScreenConfiguration = nfcResultScreenConfiguration
}
