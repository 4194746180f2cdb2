package com.selvemex.sdk.network.jsonapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Retrofit converters for the API's JSON:API bodies, through the adapters of [moshi] (with a
 * [ResourceRegistry] added). A call whose body type is Unit reads no body; an empty body reads as
 * null. Null attributes are written only when [serializeNulls] is set.
 */
class ConverterFactory(private val moshi: Moshi, private val serializeNulls: Boolean) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        if (type == Unit::class.java || type == Void::class.java) {
            return Converter<ResponseBody, Any> { body -> body.close(); Unit }
        }
        val adapter: JsonAdapter<Any> = moshi.adapter(type)
        return Converter<ResponseBody, Any?> { body ->
            body.use {
                val text = it.string()
                if (text.isBlank()) null else adapter.fromJson(text)
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody> {
        val adapter: JsonAdapter<Any> = moshi.adapter<Any>(type).let { if (serializeNulls) it.serializeNulls() else it }
        return Converter<Any, RequestBody> { value -> adapter.toJson(value).toRequestBody(MEDIA_TYPE) }
    }

    companion object {
        private val MEDIA_TYPE = "application/vnd.api+json".toMediaType()
    }
}
