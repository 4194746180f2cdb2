package jsonapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Retrofit converter for JSON:API documents, over a Moshi that holds a [ResourceRegistry]: a
 * response document's "data", with its "included" resources put into the relationships, is read
 * into the declared type, and a body whose class carries [ResourceType] is sent as a document's
 * "data". Bodies that are no document are plain JSON. With [strictTypes] a resource whose type
 * is not the declared class's fails to read.
 */
class ConverterFactory(private val moshi: Moshi, private val strictTypes: Boolean) : Converter.Factory() {

    private val mapper = ResourceMapper()

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *> {
        val adapter: JsonAdapter<Any> = moshi.adapter(type)
        val declaredType = resourceTypeOf(type)
        return Converter<ResponseBody, Any> { body ->
            body.use {
                val text = it.string()
                if (text.isBlank()) return@Converter null
                val json = moshi.adapter(Any::class.java).fromJson(text)
                val value = if (json is Map<*, *> && json.containsKey("data")) {
                    if (strictTypes) checkTypes(json["data"], declaredType)
                    mapper.dataWithIncluded(json)
                } else {
                    json
                }
                adapter.fromJsonValue(value)
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody> {
        val adapter: JsonAdapter<Any> = moshi.adapter(type)
        val isResource = resourceTypeOf(type) != null
        return Converter<Any, RequestBody> { value ->
            val json = adapter.toJsonValue(value)
            moshi.adapter(Any::class.java).toJson(if (isResource) mapOf("data" to json) else json)
                .toRequestBody(MEDIA_TYPE)
        }
    }

    private fun resourceTypeOf(type: Type): String? {
        val resourceClass = if (type is ParameterizedType && List::class.java.isAssignableFrom(Types.getRawType(type))) {
            Types.getRawType(type.actualTypeArguments[0])
        } else {
            Types.getRawType(type)
        }
        return resourceClass.getAnnotation(ResourceType::class.java)?.type
    }

    private fun checkTypes(data: Any?, declaredType: String?) {
        if (declaredType == null) return
        val resources = if (data is List<*>) data else listOf(data)
        resources.filterIsInstance<Map<*, *>>().forEach {
            if (it["type"] != declaredType) throw IOException("JSON:API type ${it["type"]} is not $declaredType")
        }
    }

    private companion object {
        val MEDIA_TYPE = "application/vnd.api+json".toMediaType()
    }
}
