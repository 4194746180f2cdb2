/*
 * Handles a successful device NFC location response: it records the call's duration in the
 * session's device-info APICall, then accepts only a text response holding an integer, which it
 * caches under the request and passes to the success handler.
 */
package app.clientserver

import app.clientserver.ApiClient.Companion.ensureMetadata
import app.clientserver.ApiClient.Companion.putCache
import app.common.ErrorCallback
import app.common.SuccessCallback
import app.request.DeviceNfcLocationRequest
import mime.MimePart
import mime.TextResponse
import nl.galtatia.mrtd.model.api.APICall

/**
 * Callback for the device NFC location response.
 */
@Suppress("DEPRECATION")
internal class DeviceLocationCallback(
    private val readIDSession: ClientReadIDSession,
    private val startTimeMillis: Long,
    private val request: DeviceNfcLocationRequest,
    private val successHandler: SuccessCallback<Int?>,
    private val errorHandler: ErrorCallback
) : SuccessCallback<Any?> {
    override fun onSuccess(`object`: Any?) {
        val result: MimePart? = `object` as MimePart?
        ensureMetadata(readIDSession).let { metadata ->
            if (metadata.getDeviceInfo == null) {
                metadata.getDeviceInfo = APICall()
            }
            // Timing is written before the response is checked, so a malformed response still
            // counts as a completed, non-timed-out call.
            metadata.getDeviceInfo.also { apiCall ->
                apiCall.duration = System.currentTimeMillis() - startTimeMillis
                apiCall.timeout = false
            }
        }

        if (result is TextResponse) {
            val nfcLocation = result.text
            try {
                // toInt does not trim, so "42" gives 42 while " 42" or "4.2" throws and is
                // reported as an error; such responses are not cached and will be requested again.
                val intLocation = nfcLocation.toInt()
                putCache(
                    readIDSession,
                    "DeviceLocationCache",
                    request,
                    intLocation
                )
                successHandler.onSuccess(intLocation)
            } catch (e: NumberFormatException) {
                errorHandler.onError(IllegalStateException("Unexpected response: expected integer text"))
            }
        } else {
            errorHandler.onError(IllegalStateException("Unexpected response: expected text"))
        }
    }
}
