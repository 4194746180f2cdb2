package mime

import java.io.IOException
import java.io.InputStream

/**
 * A binary body.
 */
class ByteArrayResponse @Throws(IOException::class) constructor(
    headers: Map<String, List<String>>,
    stream: InputStream
) : MimePart(headers) {
    val bytes: ByteArray = stream.readBytes()
}
