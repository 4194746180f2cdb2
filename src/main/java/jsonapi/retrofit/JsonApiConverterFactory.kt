/*
 * Supplies JSON:API converters for request and response bodies only when a JsonApi annotation is
 * present; otherwise each method returns null so the client can use another factory. Each
 * converter wraps the one the client's next-converter lookup returns for the type's upper bound,
 * and that delegate does the actual encoding or decoding.
 */
package jsonapi.retrofit

import jsonapi.Document
import network.ResponseBody
import okhttp3.RequestBody
import rest.BodyConverter
import rest.RestClient
import java.lang.reflect.Type

class JsonApiConverterFactory private constructor() : BodyConverter.Factory() {

    companion object {

        /**
         * The constructor is private, so this is the only way to get an instance.
         */
        fun create(): JsonApiConverterFactory = JsonApiConverterFactory()

    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: RestClient
    ): BodyConverter<ResponseBody, *>? {
        if (!annotations.any { it is JsonApi }) {
            return null
        }

        val delegate = retrofit.nextResponseBodyConverter<Document<Any?>>(this, TypeUtils.upperBound(type), annotations)
        return JsonApiResponseBodyConverter<Any?>(delegate)
    }

    override fun requestBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: RestClient
    ): BodyConverter<*, RequestBody>? {
        if (!annotations.any { it is JsonApi }) {
            return null
        }

        val delegate = retrofit.nextRequestBodyConverter<Document<Any?>>(
            this,
            TypeUtils.upperBound(type),
            annotations,
            methodAnnotations
        )
        return JsonApiRequestBodyConverter<Any?>(delegate)
    }
}
