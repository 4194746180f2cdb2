/*
 * Base for parsed MIME parts, holding each part's header map, with the shared code that builds
 * them. MimePartFactory maps a part's bare Content-Type to a concrete subclass and passes it the
 * stream positioned at that part's body. The companion helpers read a header block from a stream
 * and extract Content-Length and Content-Type from it. HttpPart and MultipartPart call
 * parseHeaders and then the factory again, so nested parts are parsed recursively.
 */
package mime

import app.multipart.LineReader
import java.io.IOException
import java.io.InputStream
import org.json.JSONException

abstract class MimePart(val headers: Map<String, List<String>>) {

    object MimePartFactory {

        @Throws(IOException::class)
        fun create(headers: Map<String, List<String>>, nestedStream: InputStream): MimePart {
            // A part without a Content-Type header cannot be typed and is rejected outright.
            val contentType = getContentType(headers, false) ?: throw IllegalArgumentException("No Content-Type header, unable to determine type of MIME part")
            return when {
                "application/http" == contentType -> HttpPart(headers, nestedStream)
                "application/json" == contentType -> try {
                    // JSONException is rewrapped so callers deal with IOException, which create
                    // already declares.
                    JsonResponse(headers, nestedStream)
                } catch (e: JSONException) {
                    throw IOException("Unable to parse JSON response", e)
                }
                "image/jpeg" == contentType ||
                        "image/png" == contentType ||
                        "image/jp2" == contentType ||
                        "image/jpeg2000" == contentType ||
                        "image/x-wsq" == contentType -> ImagePart(headers, nestedStream)
                contentType.startsWith("multipart/mixed") -> MultipartPart(headers, nestedStream)
                "text/plain" == contentType -> TextResponse(headers, nestedStream)
                "application/octet-stream" == contentType -> ByteArrayResponse(headers, nestedStream)
                else -> throw IllegalArgumentException("Unknown content type: $contentType")
            }
        }

    }

    companion object {

        /**
         * Returns the last Content-Length value when the header repeats, and -1 when it is absent
         * or empty. A non-numeric value throws NumberFormatException from toLong.
         */
        fun getContentLength(headers: Map<String, List<String>>): Long {
            if (headers.containsKey("Content-Length")) {
                val s = headers["Content-Length"]
                if (s != null && s.isNotEmpty()) {
                    return s[s.size - 1].toLong()
                }
            }
            return -1L // unknown
        }

        /**
         * Unlike getContentLength, this takes the first Content-Type value. With keepParams true
         * the full value with parameters is returned, which MultipartPart needs for the boundary.
         */
        fun getContentType(headers: Map<String, List<String>>, keepParams: Boolean): String? {
            var contentType: String? = null
            if (headers.containsKey("Content-Type")) {
                val s = headers["Content-Type"]
                if (s != null) {
                    contentType = s[0]
                }
                if (!keepParams && contentType != null && contentType.contains(";")) { // rips parameters off content_type, e.g. "application/xml+soap; charset="utf-8"" -> "application/xml+soap"
                    contentType = contentType.split(";").toTypedArray()[0]
                }
            }
            return contentType
        }

        @Throws(IOException::class)
        fun parseHeaders(stream: InputStream): HashMap<String, MutableList<String>> {
            val headers = HashMap<String, MutableList<String>>()
            val reader = LineReader(stream)
            var line: String?
            while (true) {
                // Reaching end of stream before the blank line that ends the headers is treated as
                // malformed input.
                line = reader.readLine() ?: throw IllegalArgumentException("Malformed MIME content while parsing headers")
                if (line.isEmpty()) {
                    break
                }
                // Only lines with exactly one colon are kept, so a header such as "X-Time: 10:30"
                // splits into three pieces and is silently dropped. Keys keep their case, and
                // lookups elsewhere use exact names such as "Content-Length".
                val parts = line.split(":").toTypedArray()
                if (parts.size == 2) {
                    val key = parts[0].trim { it <= ' ' }
                    val value = parts[1].trim { it <= ' ' }
                    var values = headers[key]
                    if (values == null) {
                        // Repeated header names accumulate their values in arrival order.
                        values = ArrayList<String>(1)
                        headers[key] = values
                    }
                    values.add(value)
                }
            }
            return headers
        }
    }

}
