/*
 * Wraps an outgoing value in a Document filled from a builder's a and b, with every other slot
 * null, and lets the delegate encode it.
 */
package jsonapi.retrofit

import jsonapi.Document
import okhttp3.RequestBody
import rest.BodyConverter

class JsonApiRequestBodyConverter<T>(
    private val delegate: BodyConverter<Document<T>, RequestBody>
) : BodyConverter<T, RequestBody> {

    override fun convert(value: T): RequestBody? {
        val builder = Document.a<T>()
        builder.a = value
        val document = Document(builder.a, null, null, null, null, null, builder.b)
        return delegate.convert(document)
    }

}
