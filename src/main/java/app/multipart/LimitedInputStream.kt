package app.multipart

import java.io.IOException
import java.io.InputStream

/**
 * Reads at most limit bytes of the stream it wraps: one part of a MIME body with a known length.
 */
class LimitedInputStream(private val stream: InputStream, private var remaining: Long) : InputStream() {

    @Throws(IOException::class)
    override fun read(): Int {
        if (remaining <= 0) {
            return -1
        }
        val b = stream.read()
        if (b != -1) {
            remaining--
        }
        return b
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (remaining <= 0) {
            return -1
        }
        val n = stream.read(b, off, Math.min(len.toLong(), remaining).toInt())
        if (n > 0) {
            remaining -= n
        }
        return n
    }
}
