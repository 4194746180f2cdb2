/*
 * Resumes the stored coroutine continuation with the MRTDReadRequest the builder delivers, so
 * callback-based request building can be awaited.
 */
package app.imaging2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder

/**
 * Result callback for the read request.
 */
class ReadRequestCallback(
    val continuation: Continuation<MRTDReadRequest>
) : MRTDReadRequestBuilder.ResultCallback {

    override fun onResult(result: MRTDReadRequest) = continuation.resume(result)

}
