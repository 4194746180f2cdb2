/*
 * Finds where the NFC chip sits on an identity document or on the device, and whether a document
 * supports NFC, by asking a document mapper or a device database. Each answer is handed to
 * invokeCallback, which posts it to the handler, so with the public constructor callbacks run on
 * the main looper. When a lookup answers null, the code substitutes a companion default, EDL, or a
 * location guessed from the document code.
 */
package nl.galtatia.nfclocation

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import database.DeviceDatabase
import database.ResponseMapper
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * The primary constructor takes its collaborators directly so tests can inject them; the handler
 * picks the thread that callbacks run on.
 */
@Keep
class NFCLocationManager @VisibleForTesting constructor(
    private val deviceDB: DeviceDatabase,
    private val documentDB: ResponseMapper,
    private val handler: Handler
) {
    /**
     * Builds both lookups from the same context and session and binds callbacks to the main
     * thread's looper.
     */
    constructor(context: Context, readIDSession: ReadIDSession) : this(
        DeviceDatabase(context, readIDSession),
        ResponseMapper(context, readIDSession),
        Handler(Looper.getMainLooper())
    )

    fun getDocNFCChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        callback: Callback<NFCChipSupport>
    ) {
        // A null answer from the mapper becomes DEFAULT_CHIP_SUPPORT, which is UNKNOWN.
        documentDB.getNFCChipSupport(documentCode, issuingCountry, dateOfBirth, dateOfExpiry) { support ->
            invokeCallback(callback, support ?: DEFAULT_CHIP_SUPPORT)
        }
    }

    fun getDocNFCLocation(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        callback: Callback<DocNFCLocation>
    ) {
        // A null answer falls back to a guess from the document code's first letter, e.g. "ID"
        // gives ID_CARD and "PN" gives PASSPORT_FRONT_MIDDLE.
        documentDB.getNFCLocation(documentCode, issuingCountry, dateOfBirth, dateOfExpiry) { location ->
            invokeCallback(callback, location ?: getDefaultDocumentChipLocation(documentCode))
        }
    }

    fun getDocNFCChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        eDLVersion: String?,
        callback: Callback<NFCChipSupport>
    ) {
        // A null or non-numeric version skips the lookup: "2" queries version 2, while "v2"
        // delivers the default support through the handler.
        if (eDLVersion != null) {
            val version = eDLVersion.toIntOrNull()
            if (version != null) {
                documentDB.getNFCChipSupport(documentCode, issuingCountry, version) { support ->
                    invokeCallback(callback, support ?: DEFAULT_CHIP_SUPPORT)
                }
                // Returning here stops the default below from being posted as a second result.
                return
            }
        }
        invokeCallback(callback, DEFAULT_CHIP_SUPPORT)
    }

    fun getDocNFCLocation(
        documentCode: String?,
        issuingCountry: String?,
        eDLVersion: String?,
        callback: Callback<DocNFCLocation>
    ) {
        // Same version parsing as the support lookup; any failure or null answer resolves to EDL.
        if (eDLVersion != null) {
            val version = eDLVersion.toIntOrNull()
            if (version != null) {
                documentDB.getNFCLocation(documentCode, issuingCountry, version) { location ->
                    invokeCallback(callback, location ?: DocNFCLocation.EDL)
                }
                return
            }
        }
        invokeCallback(callback, DocNFCLocation.EDL)
    }

    fun getDeviceNFCLocation(manufacturer: String?, model: String?, callback: Callback<DeviceNFCLocation>) {
        // A null answer for this manufacturer and model resolves to BACK_TOP_MIDDLE.
        deviceDB.getNFCLocation(manufacturer, model) { location ->
            invokeCallback(callback, location ?: DEFAULT_DEVICE_CHIP_LOCATION)
        }
    }

    // Derives a default chip location from the document code's prefix.
    private fun getDefaultDocumentChipLocation(documentCode: String?): DocNFCLocation {
        // Matching is case-sensitive, so "ip" or an empty code matches no branch and gets the
        // passport default; "P" also yields that same location.
        return if (documentCode == null) DEFAULT_DOCUMENT_CHIP_LOCATION
        else if (
            documentCode.startsWith("I", false) ||
            documentCode.startsWith("A", false) ||
            documentCode.startsWith("T", false) ||
            documentCode.startsWith("X", false) ||
            documentCode.startsWith("C", false)
        ) {
            DocNFCLocation.ID_CARD
        } else if (documentCode.startsWith("P", false)) {
            DocNFCLocation.PASSPORT_FRONT_MIDDLE
        } else if (documentCode.startsWith("D", false)) {
            DocNFCLocation.EDL
        } else {
            DEFAULT_DOCUMENT_CHIP_LOCATION
        }
    }

    private fun <T> invokeCallback(callback: Callback<T>, result: T) {
        // Posting instead of calling directly delivers the result in a later message on the
        // handler's thread, even if the lookup answered synchronously.
        handler.post { callback.onResult(result) }
    }

    interface Callback<T> {
        /**
         * With the public constructor this runs on the main thread, so implementations may update
         * UI directly.
         */
        @MainThread
        fun onResult(result: T)
    }

    @Keep
    companion object {
        @JvmField
        val DEFAULT_DOCUMENT_CHIP_LOCATION = DocNFCLocation.PASSPORT_FRONT_MIDDLE

        @JvmField
        val DEFAULT_DEVICE_CHIP_LOCATION = DeviceNFCLocation.BACK_TOP_MIDDLE

        @JvmField
        val DEFAULT_CHIP_SUPPORT = NFCChipSupport.UNKNOWN
    }
}
