package com.pelmelin.core.utils

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.DeviceNFCLocation
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Asks the NFC location database (nl.galtatia.nfclocation.NFCLocationManager: the server's
 * metadata of the session, or the metadata file of the app) whether a document has a chip, where
 * it sits, and where the reader of this phone is. Results come back on the main thread.
 *
 * The database is an optional part found by name at run time (like the certificate and connector
 * libraries, see ReflectionUtils); without it every answer is the default one, as when the
 * database cannot be reached.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ChipUtils {

    private const val TAG = "ChipUtils"
    private const val LOCATION_MANAGER = "nl.galtatia.nfclocation.NFCLocationManager"
    private const val LOCATION_MANAGER_CALLBACK = "nl.galtatia.nfclocation.NFCLocationManager\$Callback"

    fun interface ResultCallback {
        fun onResult(nfcChipSupport: NFCChipSupport)
    }

    fun interface DeviceNFCLocationResultCallback {
        fun onResult(deviceNFCLocation: DeviceNFCLocation)
    }

    fun interface DocumentNFCLocationResultCallback {
        fun onResult(documentNFCLocation: DocumentNFCLocation)
    }

    @JvmStatic
    fun getDefaultNFCChipSupport(): NFCChipSupport = NFCChipSupport.UNKNOWN

    @JvmStatic
    fun getDefaultDeviceNFCLocation(): DeviceNFCLocation =
        readDefault("DEFAULT_DEVICE_CHIP_LOCATION") as? DeviceNFCLocation ?: DeviceNFCLocation.BACK_TOP_MIDDLE

    @JvmStatic
    fun getDefaultDocumentNFCLocation(): DocumentNFCLocation =
        readDefault("DEFAULT_DOCUMENT_CHIP_LOCATION")?.let(::toDocumentNFCLocation) ?: DocumentNFCLocation.PASSPORT_FRONT_MIDDLE

    /**
     * Driving licences are looked up by their eDL version, other documents by their dates.
     */
    @JvmStatic
    fun getNFCChipSupport(context: Context, readIDSession: ReadIDSession, documentInfo: DocumentInfo?, callback: ResultCallback) {
        val answered = documentInfo != null && lookUpDocument(
            context, readIDSession, "getDocNFCChipSupport", documentInfo
        ) { result -> callback.onResult(toNFCChipSupport(result)) }
        if (!answered) {
            callback.onResult(getDefaultNFCChipSupport())
        }
    }

    @JvmStatic
    fun getDeviceNFCLocation(context: Context, readIDSession: ReadIDSession, callback: DeviceNFCLocationResultCallback) {
        val answered = invokeManager(
            context, readIDSession, "getDeviceNFCLocation",
            arrayOf(String::class.java, String::class.java), arrayOf(Build.MANUFACTURER, Build.MODEL),
        ) { result -> callback.onResult(result as? DeviceNFCLocation ?: getDefaultDeviceNFCLocation()) }
        if (!answered) {
            callback.onResult(getDefaultDeviceNFCLocation())
        }
    }

    @JvmStatic
    fun getDocumentNFCLocation(context: Context, readIDSession: ReadIDSession, documentInfo: DocumentInfo?, callback: DocumentNFCLocationResultCallback) {
        val answered = documentInfo != null && lookUpDocument(
            context, readIDSession, "getDocNFCLocation", documentInfo
        ) { result -> callback.onResult(result?.let(::toDocumentNFCLocation) ?: getDefaultDocumentNFCLocation()) }
        if (!answered) {
            callback.onResult(getDefaultDocumentNFCLocation())
        }
    }

    private fun lookUpDocument(
        context: Context,
        readIDSession: ReadIDSession,
        methodName: String,
        documentInfo: DocumentInfo,
        onResult: (Any?) -> Unit,
    ): Boolean = if (documentInfo.edlVersion != null) {
        invokeManager(
            context, readIDSession, methodName,
            arrayOf(String::class.java, String::class.java, String::class.java),
            arrayOf(documentInfo.documentCode, documentInfo.issuingCountry, documentInfo.edlVersion),
            onResult,
        )
    } else {
        invokeManager(
            context, readIDSession, methodName,
            arrayOf(String::class.java, String::class.java, String::class.java, String::class.java),
            arrayOf(documentInfo.documentCode, documentInfo.issuingCountry, documentInfo.dateOfBirth, documentInfo.dateOfExpiry),
            onResult,
        )
    }

    /**
     * Calls a lookup of a new NFCLocationManager for the session, with its Callback as the last
     * argument.
     *
     * @return false when the database is not there (the caller answers with the default)
     */
    private fun invokeManager(
        context: Context,
        readIDSession: ReadIDSession,
        methodName: String,
        parameterTypes: Array<Class<*>>,
        arguments: Array<Any?>,
        onResult: (Any?) -> Unit,
    ): Boolean {
        val managerClass = ReflectionUtils.getClassByName(LOCATION_MANAGER, false) ?: return false
        val callbackClass = ReflectionUtils.getClassByName(LOCATION_MANAGER_CALLBACK, false) ?: return false
        return try {
            val manager = managerClass
                .getConstructor(Context::class.java, ReadIDSession::class.java)
                .newInstance(context, readIDSession)
            val callback = Proxy.newProxyInstance(callbackClass.classLoader, arrayOf(callbackClass)) { proxy, method, args ->
                when (method.name) {
                    "onResult" -> onResult(args?.firstOrNull()).let { null }
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.firstOrNull()
                    "toString" -> "NFCLocationManager.Callback"
                    else -> null
                }
            }
            managerClass
                .getMethod(methodName, *parameterTypes, callbackClass)
                .invoke(manager, *arguments, callback)
            true
        } catch (e: ReflectiveOperationException) {
            LogUtils.e(TAG, "NFC location lookup $methodName failed: ${(e as? InvocationTargetException)?.cause ?: e}")
            false
        }
    }

    private fun readDefault(fieldName: String): Any? {
        val managerClass = ReflectionUtils.getClassByName(LOCATION_MANAGER, false) ?: return null
        return try {
            managerClass.getField(fieldName).get(null)
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    /**
     * The database's values carry the same names as the ones handed to the caller.
     */
    private fun toNFCChipSupport(result: Any?): NFCChipSupport =
        (result as? Enum<*>)?.name?.let { name -> NFCChipSupport.values().firstOrNull { it.name == name } }
            ?: getDefaultNFCChipSupport()

    private fun toDocumentNFCLocation(result: Any): DocumentNFCLocation? =
        (result as? Enum<*>)?.name?.let { name -> DocumentNFCLocation.values().firstOrNull { it.name == name } }
}
