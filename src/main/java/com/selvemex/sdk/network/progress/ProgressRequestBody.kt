/*
 * Wraps a request body so that each write through the sink reports the bytes written so far
 * divided by the body's length, while length and type pass through unchanged.
 */
package com.selvemex.sdk.network.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a [RequestBody] and reports the fraction of bytes written so far to [progress].
 */
internal class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val progress: (Float) -> Unit,
) : RequestBody() {

    override fun contentLength(): Long = requestBody.contentLength()
    override fun contentType(): MediaType? = requestBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        val progressSink = object : ForwardingSink(sink) {
            private var bytesWritten: Long = 0

            override fun write(source: Buffer, byteCount: Long) {
                bytesWritten += byteCount

                // An unknown length is -1, so nothing is reported; with a 2048-byte body, 512
                // bytes written reports 0.25.
                if (contentLength != -1L) {
                    progress(bytesWritten.toFloat() / contentLength.toFloat())
                }
                super.write(source, byteCount)
            }
        }
        val bufferedSink = progressSink.buffer()
        requestBody.writeTo(bufferedSink)
        // Flushing pushes any buffered bytes into the counting sink before returning.
        bufferedSink.flush()
    }
}
