package mime

import java.io.IOException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

/**
 * A JSON body.
 */
class JsonResponse @Throws(IOException::class, JSONException::class) constructor(
    headers: Map<String, List<String>>,
    stream: InputStream
) : MimePart(headers) {
    val body: String = stream.readBytes().toString(Charsets.UTF_8)
    val json: JSONObject = JSONObject(body)
}
