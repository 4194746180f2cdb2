package com.pelmelin.nfc.utils

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.MainThread

import com.pelmelin.core.repositories.ReadIDSessionRepository
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.isClientServerSession
import com.pelmelin.nfc.flows.NFCOnlyFlow

import java.io.IOException

import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Holds no state between calls. Each request builds its own ReadIDSessionRepository, so no session
 * is cached here.
 */
@Keep
object NFCInfoProvider {

    private const val TAG = "NFCInfoProvider"

    /**
     * The name of the asset that holds the metadata database.
     */
    private const val METADATA_ASSET_FILENAME = "metadata.enc"

    /**
     * A callback that receives a [DeviceNFCLocation] after [getDeviceNFCLocation] was called.
     */
    @Keep
    fun interface DeviceNFCLocationResultCallback {
        @MainThread
        fun onResult(deviceNFCLocation: DeviceNFCLocation)
    }

    /**
     * A callback that receives a [DocumentNFCLocation] after [getDocumentNFCLocation] was called.
     */
    @Keep
    fun interface DocumentNFCLocationResultCallback {
        @MainThread
        fun onResult(documentNFCLocation: DocumentNFCLocation)
    }

    @Keep
    fun interface ResultCallback {
        @MainThread
        fun onResult(nfcChipSupport: NFCChipSupport)
    }

    /**
     * Initiates the process of acquiring information about where the user is supposed to place the
     * device in order to perform the NFC read.
     *
     * @param context Context.
     * @param nfcOnlyFlow The flow whose session setup is used.
     * @param deviceNFCLocationResultCallback Callback that gets invoked when the information is
     *  available. If no ReadIDSession can be requested, the default [DeviceNFCLocation] is
     *  delivered.
     */
    @JvmStatic
    fun getDeviceNFCLocation(context: Context, nfcOnlyFlow: NFCOnlyFlow, deviceNFCLocationResultCallback: DeviceNFCLocationResultCallback) {
        LogUtils.i(TAG, "Requesting device NFC location")
        // Passing false skips the documentInfo check, because the device location lookup does not
        // use the document.
        sanityChecks(context, nfcOnlyFlow, false)

        // A session already on the flow is reused. Client-only setups get a fresh empty session,
        // and only client-server setups request a new one.
        if (nfcOnlyFlow.readIDSession != null) {
            ChipUtils.getDeviceNFCLocation(context, nfcOnlyFlow.readIDSession!!, { deviceNFCLocation -> deviceNFCLocationResultCallback.onResult(deviceNFCLocation) })
        } else if (!nfcOnlyFlow.isClientServerSession()) {
            ChipUtils.getDeviceNFCLocation(context, ReadIDSession(), { deviceNFCLocation -> deviceNFCLocationResultCallback.onResult(deviceNFCLocation) })
        } else {
            // Failing to get a session is not passed on as an error. The caller receives the
            // default location instead, so the callback still fires in this case.
            ReadIDSessionRepository().getNewReadIDSession(context,
                nfcOnlyFlow,
                { session ->
                    ChipUtils.getDeviceNFCLocation(context, session, { deviceNFCLocation -> deviceNFCLocationResultCallback.onResult(deviceNFCLocation) })
                },
                { e ->
                    val defaultDeviceNFCLocation = ChipUtils.getDefaultDeviceNFCLocation()
                    LogUtils.w(TAG, "Returning DeviceNFCLocation.$defaultDeviceNFCLocation because unable to request ReadIDSession: ${e.message}")
                    deviceNFCLocationResultCallback.onResult(defaultDeviceNFCLocation)
                })
        }
    }

    /**
     * Initiates the process of acquiring information about the physical NFC chip placement of the
     * document, relative to a device, and the power requirements for performing the NFC read.
     *
     * @param context Context
     * @param nfcOnlyFlow The flow whose document info and session setup are used.
     * @param documentNFCLocationResultCallback Callback that gets invoked when the information is
     * available. If no ReadIDSession can be requested, the default [DocumentNFCLocation] is
     * delivered.
     */
    @JvmStatic
    fun getDocumentNFCLocation(context: Context, nfcOnlyFlow: NFCOnlyFlow, documentNFCLocationResultCallback: DocumentNFCLocationResultCallback) {
        LogUtils.i(TAG, "Requesting document NFC location")
        // documentInfo is handed to ChipUtils below, so it must be non-null here.
        sanityChecks(context, nfcOnlyFlow, true)


        if (nfcOnlyFlow.readIDSession != null) {
            ChipUtils.getDocumentNFCLocation(context, nfcOnlyFlow.readIDSession!!, nfcOnlyFlow.documentInfo, { documentNFCLocation -> documentNFCLocationResultCallback.onResult(documentNFCLocation) })
        } else if (!nfcOnlyFlow.isClientServerSession()) {
            ChipUtils.getDocumentNFCLocation(context, ReadIDSession(), nfcOnlyFlow.documentInfo, { documentNFCLocation -> documentNFCLocationResultCallback.onResult(documentNFCLocation) })
        } else {
            ReadIDSessionRepository().getNewReadIDSession(context,
                nfcOnlyFlow,
                { session ->
                    ChipUtils.getDocumentNFCLocation(context, session, nfcOnlyFlow.documentInfo, { documentNFCLocation -> documentNFCLocationResultCallback.onResult(documentNFCLocation) })
                },
                { e ->
                    val defaultDocumentNFCLocation = ChipUtils.getDefaultDocumentNFCLocation()
                    LogUtils.w(TAG, "Returning DocumentNFCLocation.$defaultDocumentNFCLocation because unable to request ReadIDSession: ${e.message}")
                    documentNFCLocationResultCallback.onResult(defaultDocumentNFCLocation)
                })
        }
    }

    /**
     * Initiates the process of acquiring information about the NFC chip support of the document.
     *
     * @param context Context
     * @param nfcOnlyFlow The flow whose document info and session setup are used.
     * @param resultCallback Callback that gets invoked when the information is available. If no
     * ReadIDSession can be requested, the default [NFCChipSupport] is delivered.
     */
    @JvmStatic
    fun getNFCChipSupport(context: Context, nfcOnlyFlow: NFCOnlyFlow, resultCallback: ResultCallback) {
        LogUtils.i(TAG, "Requesting NFC chip support")
        sanityChecks(context, nfcOnlyFlow, true)

        if (nfcOnlyFlow.readIDSession != null) {
            ChipUtils.getNFCChipSupport(context, nfcOnlyFlow.readIDSession!!, nfcOnlyFlow.documentInfo, { nfcChipSupport -> resultCallback.onResult(nfcChipSupport) })
        } else if (!nfcOnlyFlow.isClientServerSession()) {
            ChipUtils.getNFCChipSupport(context, ReadIDSession(), nfcOnlyFlow.documentInfo, { nfcChipSupport -> resultCallback.onResult(nfcChipSupport) })
        } else {
            // Like the location lookups, a session failure yields the default NFCChipSupport
            // rather than an error.
            ReadIDSessionRepository().getNewReadIDSession(context, nfcOnlyFlow, { session ->
                ChipUtils.getNFCChipSupport(context, session, nfcOnlyFlow.documentInfo, { nfcChipSupport -> resultCallback.onResult(nfcChipSupport) })
            }, { e ->
                val defaultNFCChipSupport = ChipUtils.getDefaultNFCChipSupport()
                LogUtils.w(TAG, "Returning NFCChipSupport. $defaultNFCChipSupport because unable to request ReadIDSession: ${e.message}")
                resultCallback.onResult(defaultNFCChipSupport)
            })
        }
    }

    /**
     * Runs before any lookup, so a wrong setup is thrown to the caller as an
     * IllegalArgumentException instead of arriving through a callback. The documentInfo check
     * comes first, so a null documentInfo is reported even when the setup is also wrong.
     */
    private fun sanityChecks(context: Context, flow: NFCOnlyFlow, forDocumentInfoCall: Boolean) {
        if (forDocumentInfoCall && flow.documentInfo == null) {
            throw IllegalArgumentException("Flow.documentInfo should not be null.")
        }

        val isClientServerSession = flow.isClientServerSession()

        val mrtdSessionManager = ReflectionUtils.getClassByName("nl.galtatia.iddoc.connector.model.MRTDSessionManager", false)
        val isIddocConnectorLibInClassPath = mrtdSessionManager != null

        // Client-server needs the connector class on the classpath. Client-only needs the metadata
        // asset. Client-only with the connector present is still allowed and only logs a warning.
        if (isClientServerSession && !isIddocConnectorLibInClassPath) {
            throw IllegalArgumentException("Detected Client-Server setup but iddoc-connector dependency was not found - please add it.")
        } else if (!isClientServerSession && !existsMetadataFileInAssets(context)) {
            throw IllegalArgumentException("Detected Client-Only setup but the metadata database was not found.")
        } else if (!isClientServerSession && isIddocConnectorLibInClassPath) {
            LogUtils.w(TAG, "Detected client-only session, although iddoc-connector dependency was found.")
        }
    }

    private fun existsMetadataFileInAssets(context: Context): Boolean {
        try {
            // Only the asset root is listed, so a metadata file inside a subfolder is not found. A
            // null listing or an IOException counts as absent, which makes a client-only setup
            // fail the check.
            val assetNames: Array<String> = context.assets.list("") ?: return false
            for (assetName in assetNames) {
                if (assetName == METADATA_ASSET_FILENAME) {
                    return true
                }
            }
        } catch (e: IOException) {
        }
        return false
    }
}
