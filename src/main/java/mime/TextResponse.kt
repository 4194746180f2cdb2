package mime

import java.io.IOException
import java.io.InputStream

/**
 * A plain text body.
 */
class TextResponse @Throws(IOException::class) constructor(
    headers: Map<String, List<String>>,
    stream: InputStream
) : MimePart(headers) {
    val text: String = stream.readBytes().toString(Charsets.UTF_8)
}
