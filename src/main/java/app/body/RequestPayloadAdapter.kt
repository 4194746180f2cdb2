package app.body

import java.io.IOException
import java.io.OutputStream
import org.json.JSONObject
import serialization.FieldName

/**
 * Writes a request object as a JSON object: each field marked with [FieldName] under that name.
 * Null fields are left out.
 */
class RequestPayloadAdapter(private val payload: Any) : Body {

    override fun headers(): Map<String, String> = mapOf("Content-Type" to "application/json")

    @Throws(IOException::class)
    override fun writeTo(out: OutputStream) {
        val json = JSONObject()
        var type: Class<*>? = payload.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                val name = field.getAnnotation(FieldName::class.java)?.value ?: continue
                field.isAccessible = true
                // JSONObject.put drops the key for a null value.
                json.put(name, field.get(payload))
            }
            type = type.superclass
        }
        out.write(json.toString().toByteArray(Charsets.UTF_8))
        out.flush()
    }
}
