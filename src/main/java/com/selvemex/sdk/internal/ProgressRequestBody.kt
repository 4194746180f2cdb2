/*
 * Wraps an OkHttp request body so upload progress is reported while it is written. writeTo puts a
 * counting sink in front of the real sink, lets the wrapped body write through a buffer on top of
 * it, then flushes.
 */
package com.selvemex.sdk.internal

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * A [RequestBody] that reports upload progress.
 */
class ProgressRequestBody(
    private val body: RequestBody,
    private val onProgress: (Float) -> Unit,
) : RequestBody() {

    override fun contentLength(): Long = body.contentLength()

    override fun contentType(): MediaType? = body.contentType()

    override fun writeTo(sink: BufferedSink) {
        val totalBytes = contentLength()
        val countingSink = ProgressSink(sink, totalBytes, this)
        val bufferedSink = countingSink.buffer()
        body.writeTo(bufferedSink)
        // Without this flush, bytes still held in the buffer would never pass through ProgressSink
        // or reach the real sink.
        bufferedSink.flush()
    }

    class ProgressSink(
        sink: BufferedSink,
        private val totalBytes: Long,
        private val owner: ProgressRequestBody,
    ) : ForwardingSink(sink) {
        /**
         * Each writeTo call builds a new ProgressSink, so a repeated write starts counting from
         * zero again.
         */
        private var bytesWritten = 0L

        override fun write(source: Buffer, byteCount: Long) {
            bytesWritten += byteCount
            // An unknown content length (-1) gives no progress fraction.
            if (totalBytes != -1L) {
                // The fraction is cumulative and is reported before the bytes are forwarded: after
                // 4096 of 16384 bytes it reports 0.25.
                owner.onProgress(bytesWritten.toFloat() / totalBytes.toFloat())
            }
            super.write(source, byteCount)
        }
    }
}
