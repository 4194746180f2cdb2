/*
 * Handles a successful EDL document information response: it records the round-trip time in the
 * session's shared document-info APICall and clears its timeout flag, then caches the bytes of a
 * byte-array response under the request and hands them to the success handler; any other response
 * type becomes an IllegalStateException.
 */
package app.clientserver

import app.clientserver.ApiClient.Companion.ensureDocumentInfo
import app.clientserver.ApiClient.Companion.putCache
import app.common.ErrorCallback
import app.common.SuccessCallback
import app.request.EdlDocumentInfoRequest
import mime.ByteArrayResponse
import mime.MimePart

/**
 * Callback for the EDL document information response.
 */
@Suppress("DEPRECATION")
internal class EdlDocumentCallback(
    private val readIDSession: ClientReadIDSession,
    private val startTimeMillis: Long,
    private val request: EdlDocumentInfoRequest,
    private val successHandler: SuccessCallback<ByteArray>,
    private val errorHandler: ErrorCallback
) : SuccessCallback<Any?> {
    override fun onSuccess(`object`: Any?) {
        val response: MimePart? = `object` as MimePart?
        ensureDocumentInfo(readIDSession).let {
            // Measured from the start time taken in fetchEdlDocument just before the request was
            // enqueued.
            it.duration = System.currentTimeMillis() - startTimeMillis
            it.timeout = false
        }
        if (response is ByteArrayResponse) {
            val result = response.bytes
            putCache(
                readIDSession,
                "EDLDocumentCache",
                request,
                result
            )
            successHandler.onSuccess(result)
        } else {
            errorHandler.onError(IllegalStateException("Response is not a byte array"))
        }
    }
}
