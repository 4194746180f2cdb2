/*
 * Handles failures of the device NFC location request: a socket timeout is flagged on the
 * session's device-info APICall, a 404 is cached as a null location and reported as success, and
 * every other error goes to the error handler uncached.
 */
package app.clientserver

import app.clientserver.ApiClient.Companion.ensureMetadata
import app.clientserver.ApiClient.Companion.putCache
import app.common.ErrorCallback
import app.common.SuccessCallback
import app.request.DeviceNfcLocationRequest
import nl.galtatia.iddoc.connector.http.HttpException
import nl.galtatia.mrtd.model.api.APICall
import java.net.SocketTimeoutException

/**
 * Error callback for the device NFC location request. A 404 response is cached and reported as no location.
 */
@Suppress("DEPRECATION")
internal class DeviceLocationErrorCallback(
    private val readIDSession: ClientReadIDSession,
    private val request: DeviceNfcLocationRequest,
    private val successHandler: SuccessCallback<Int?>,
    private val errorHandler: ErrorCallback
) : ErrorCallback {

    override fun onError(e: Throwable) {
        // Only the timeout flag is set here; the duration keeps whatever value was stored before.
        if(e is SocketTimeoutException) {
            ensureMetadata(readIDSession).let { metadata ->
                if (metadata.getDeviceInfo == null) {
                    metadata.getDeviceInfo = APICall()
                }
                metadata.getDeviceInfo.timeout = true
            }
        }
        if(e is HttpException && e.getStatusCode() == 404) {
            // Caching null lets fetchDeviceLocation answer later equal requests from the cache
            // without contacting the server.
            putCache(
                readIDSession,
                "DeviceLocationCache",
                request,
                null
            )
            successHandler.onSuccess(null)
        } else {
            errorHandler.onError(e)
        }
    }
}
