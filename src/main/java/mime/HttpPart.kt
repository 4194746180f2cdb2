/*
 * Parses an HTTP response carried inside a MIME part, reading the status line, the header block
 * and an optional body in that order from one shared stream. A body is parsed only when
 * Content-Length is positive. It is then handed to MimePartFactory on a LimitedInputStream, so its
 * type decides the nested part class.
 */
package mime

import app.multipart.LimitedInputStream
import app.multipart.LineReader
import java.io.IOException
import java.io.InputStream

class HttpPart @Throws(IOException::class) constructor(headers: Map<String, List<String>>, stream: InputStream) : MimePart(headers) {
    // start-line
    var reasonPhrase: String?
    val statusCode: Int
    var body: MimePart?

    init {
        val reader = LineReader(stream)
        val line = reader.readLine()
        if (line == null || !line.startsWith("HTTP/1.1")) {
            throw IllegalArgumentException("Embedded HTTP response invalid")
        }
        val parts = line.split(" ").toTypedArray()
        if (parts.size < 2) {
            throw IllegalArgumentException("Embedded HTTP response invalid")
        }
        // A status code that is not numeric makes the parseInt call below throw
        // NumberFormatException.
        val rawStatusCode = parts[1]
        this.reasonPhrase = when {
            parts.size < 3 -> {
                null
            }
            // The reason phrase is rejoined from the third token onward with single spaces, e.g.
            // "HTTP/1.1 404 Not Found" splits into four tokens and yields "Not Found".
            parts.size == 3 -> {
                parts[2]
            }
            else -> {
                val sb = StringBuilder()
                for (i in 2 until parts.size - 1) {
                    sb.append(parts[i]).append(" ")
                }
                sb.append(parts.get(parts.size - 1)).toString()
            }
        }
        // headers
        statusCode = Integer.parseInt(rawStatusCode)
        val nestedHeaders = parseHeaders(stream)
            val contentLength = getContentLength(nestedHeaders)
            // body is optional
            body = if (contentLength > 0) {
                var nestedStream: InputStream? = LimitedInputStream(stream, contentLength)
                MimePartFactory.create(nestedHeaders, nestedStream!!)
            } else {
                null
            }
        }



}
