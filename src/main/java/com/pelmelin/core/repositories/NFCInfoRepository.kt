/*
 * Collects NFC chip support, document NFC location and device NFC location for a session by
 * wrapping ChipUtils' callback APIs in suspend functions. Each suspend function passes its
 * continuation to a matching callback class, which resumes it when ChipUtils reports. getAllInfo
 * awaits all three lookups and packs them into NFCInfo.
 */
package com.pelmelin.core.repositories

import android.content.Context
import android.nfc.NfcAdapter
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.configuration.DocumentInfo
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.suspendCoroutine
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Repository class to access NFC information from a session.
 *
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class NFCInfoRepository(private val context: Context) {

    @Keep
    class NFCInfo(
        val nfcChipSupport: NFCChipSupport,
        val documentNFCLocation: DocumentNFCLocation,
        val deviceNFCLocation: DeviceNFCLocation,
    )

    suspend fun getAllInfo(readIDSession: ReadIDSession, documentInfo: DocumentInfo?): NFCInfo {
        /**
         * The three lookups run one after another, each suspending until its callback fires. If
         * any callback never fires, getAllInfo never returns.
         */
        val nfcChipSupport = getChipSupport(readIDSession, documentInfo)
        val documentNFCLocation = getDocumentNFCLocation(readIDSession, documentInfo)
        val deviceNFCLocation = getDeviceNFCLocation(
            readIDSession
        )
        return NFCInfo(nfcChipSupport, documentNFCLocation, deviceNFCLocation)
    }

    /**
     * A null documentInfo is passed to ChipUtils unchanged, and the result comes back through
     * ChipSupportCallback.
     */
    suspend fun getChipSupport(readIDSession: ReadIDSession, documentInfo: DocumentInfo?): NFCChipSupport =
        suspendCoroutine { cont ->
            ChipUtils.getNFCChipSupport(
                context,
                readIDSession,
                documentInfo,
                ChipSupportCallback(cont),
            )
        }

    suspend fun getDeviceNFCLocation(readIDSession: ReadIDSession): DeviceNFCLocation = suspendCoroutine { cont ->
        ChipUtils.getDeviceNFCLocation(
            context,
            readIDSession,
            DeviceLocationCallback(cont),
        )
    }

    suspend fun getDocumentNFCLocation(readIDSession: ReadIDSession, documentInfo: DocumentInfo?): DocumentNFCLocation =
        suspendCoroutine { cont ->
            ChipUtils.getDocumentNFCLocation(
                context,
                readIDSession,
                documentInfo,
                DocumentLocationCallback(cont),
            )
        }

    fun hasNfcAdapter(): Boolean {
        // Returns false only on devices with no NFC hardware; an adapter that exists but is
        // switched off still counts as present.
        return NfcAdapter.getDefaultAdapter(context) != null
    }

    /**
     * The empty callback drops the result, so unlike getDeviceNFCLocation this call returns
     * without suspending.
     */
    fun preloadDeviceNFCLocation(readIDSession: ReadIDSession) {
        // Only triggers the lookup; the result is not used here
        ChipUtils.getDeviceNFCLocation(
            context,
            readIDSession,
            ChipUtils.DeviceNFCLocationResultCallback { },
        )
    }
}
