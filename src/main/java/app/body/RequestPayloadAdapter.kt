package app.body

import org.json.JSONObject
import serialization.FieldName
import java.io.IOException
import java.io.OutputStream

/**
 * A request object sent as a JSON body: each field marked with [FieldName] under that name.
 */
class RequestPayloadAdapter(private val request: Any) : Body {

    override fun headers(): Map<String, String> = mapOf("Content-Type" to "application/json")

    @Throws(IOException::class)
    override fun writeTo(out: OutputStream) {
        val json = JSONObject()
        var type: Class<*>? = request.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                val name = field.getAnnotation(FieldName::class.java) ?: continue
                field.isAccessible = true
                json.put(name.value, field.get(request) ?: JSONObject.NULL)
            }
            type = type.superclass
        }
        out.write(json.toString().toByteArray(Charsets.UTF_8))
        out.flush()
    }
}
