package app.multipart

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Reads CRLF (or LF) ended lines from a stream one byte at a time, so the stream stands right
 * after the line for whoever reads it next.
 */
class LineReader(private val stream: InputStream) {

    /**
     * @return the line without its end, or null at the end of the stream
     */
    @Throws(IOException::class)
    fun readLine(): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = stream.read()
            if (b == -1) {
                return if (line.size() == 0) null else line.toString(Charsets.UTF_8.name())
            }
            if (b == '\n'.code) {
                val bytes = line.toByteArray()
                val length = if (bytes.isNotEmpty() && bytes[bytes.size - 1] == '\r'.code.toByte()) bytes.size - 1 else bytes.size
                return String(bytes, 0, length, Charsets.UTF_8)
            }
            line.write(b)
        }
    }
}
