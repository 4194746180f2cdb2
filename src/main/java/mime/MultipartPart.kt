/*
 * Splits a multipart/mixed body into child parts kept in arrival order in parts. The boundary
 * comes from the Content-Type parameters. Each loop pass scans lines for the next delimiter and
 * parses that child's headers. It then builds the child through MimePartFactory on a stream
 * bounded either by Content-Length or by the boundary itself. Parsing stops at the closing
 * delimiter.
 */
package mime

import app.multipart.BoundaryInputStream
import app.multipart.LimitedInputStream
import app.multipart.LineReader
import java.io.IOException
import java.io.InputStream
import java.util.LinkedList

class MultipartPart @Throws(IOException::class) constructor(headers: Map<String, List<String>>, stream: InputStream) : MimePart(headers) {

    val parts: LinkedList<MimePart> = LinkedList()

    init {
        var boundaryParam: String
        var contentType = getContentType(headers, true)
        var boundary: String? = null
        if (contentType != null && contentType.startsWith("multipart/mixed")) {
            for (param in contentType.split(";").toTypedArray()) {
                boundaryParam = param.trim { it <= ' ' }
                // A parameter "boundary=abc" yields "abc". A value that itself contains '=' splits
                // into more than two pieces and is skipped.
                if (boundaryParam.startsWith("boundary")) {
                    val parts = boundaryParam.split("=").toTypedArray()
                    if (parts.size == 2) {
                        boundary = parts[1].trim { it <= ' ' }
                        break
                    }
                }
            }
            if (boundary == null) {
                throw IllegalArgumentException("Unable to parse boundary from header: $contentType")
            }
        } else {
            throw IllegalArgumentException("Not a multipart/mixed MIME part")
        }
        // With boundary "abc" the delimiters are "--abc" between parts and "--abc--" at the end.
        val startBoundary = "--$boundary"
        val endBoundary = "$startBoundary--"
        // skip over everything up to and including first boundary
        while (true) {
            val reader = LineReader(stream)
            var l: String?
            var b = false
            // Lines that match neither delimiter, such as a preamble before the first part, are
            // skipped. Hitting end of stream first is an error.
            while (true) {
                l = reader.readLine()
                if (l == null) {
                    throw IllegalArgumentException("Malformed MIME content while searching for boundary")
                } else if (l == startBoundary) {
                    b = false
                    break
                } else if (l == endBoundary) {
                    b = true
                    break
                }
            }
            if (b)
                break
            // create nested part from following bytes
            val nestedHeaders = parseHeaders(stream)
            val contentLength = getContentLength(nestedHeaders)
            // if length unspecified, boundary must be parsed out
            val nestedStream: InputStream = if (contentLength == -1L) {
                BoundaryInputStream(stream, boundary)
            } else {
                LimitedInputStream(stream, contentLength)
            }
            parts.add(MimePartFactory.create(nestedHeaders, nestedStream))
        }
    }

}
