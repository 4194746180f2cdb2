package app.multipart

import java.io.IOException
import java.io.InputStream
import java.io.PushbackInputStream

/**
 * Reads one part of a multipart body of unknown length: the bytes up to the line break before the
 * next "--boundary", which is left in the stream for the multipart reader.
 */
class BoundaryInputStream(stream: InputStream, boundary: String) : InputStream() {
    private val delimiter = "\r\n--$boundary".toByteArray(Charsets.US_ASCII)
    private val input = PushbackInputStream(stream, delimiter.size)
    private var ended = false

    @Throws(IOException::class)
    override fun read(): Int {
        if (ended) {
            return -1
        }
        val buffer = ByteArray(delimiter.size)
        var n = 0
        while (n < delimiter.size) {
            val b = input.read()
            if (b == -1) {
                break
            }
            buffer[n++] = b.toByte()
            if (buffer[n - 1] != delimiter[n - 1]) {
                break
            }
        }
        if (n == delimiter.size) {
            // the delimiter without its leading line break goes back, for the boundary search
            input.unread(buffer, 2, n - 2)
            ended = true
            return -1
        }
        if (n == 0) {
            ended = true
            return -1
        }
        if (n > 1) {
            input.unread(buffer, 1, n - 1)
        }
        return buffer[0].toInt() and 0xFF
    }
}
