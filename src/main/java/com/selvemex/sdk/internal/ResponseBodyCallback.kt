/*
 * Buffers a whole response body into one byte array for bodyHandler, throwing IOException instead
 * when contentLength cannot fit an array or disagrees with the bytes read.
 */
package com.selvemex.sdk.internal

import java.io.IOException
import n5.x0_2
import app.http.v_2

internal class ResponseBodyCallback(
        private val bodyHandler: (ByteArray) -> Unit
) : (v_2) -> Unit {

    override fun invoke(contentBody: v_2) {

        val contentLength = contentBody.b()
        val maxInt = Integer.MAX_VALUE

        // Array sizes are Int, so a length above Integer.MAX_VALUE cannot be buffered at once.
        if (contentLength > maxInt) {
            throw IOException("Cannot buffer entire body for content length: $contentLength")
        }

        val bytes: ByteArray
        val source = contentBody.d()
        try {
            bytes = source.i()
        } catch (e: Throwable) {
            // x0_2.l gets the source with the thrown error here, or with null on success.
            x0_2.l(source, e)
            throw e
        }
        x0_2.l(source, null)
        val bytesRead = bytes.size
        // -1 skips the check; contentLength 10 with 8 bytes read throws.
        if (contentLength != -1L && contentLength != bytesRead.toLong()) {
            throw IOException(
                    "Content-Length ("
                            + contentLength
                            + ") and stream length ("
                            + bytesRead
                            + ") disagree"
            )
        }

        bodyHandler(bytes)
    }
}
