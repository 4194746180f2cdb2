/*
 * Decodes a response into a Document through the delegate and throws ErrorsException when its c is
 * set; otherwise it returns its a, or null if the delegate returned null.
 */
package jsonapi.retrofit

import jsonapi.Document
import jsonapi.ErrorsException
import network.ResponseBody
import rest.BodyConverter

class JsonApiResponseBodyConverter<T>(
    private val delegate: BodyConverter<ResponseBody, Document<T>>
) : BodyConverter<ResponseBody, T> {

    @Throws(ErrorsException::class)
    override fun convert(responseBody: ResponseBody): T? {
        val wrapper = delegate.convert(responseBody)
        wrapper?.c?.let { throw ErrorsException(it) }
        return wrapper?.a
    }

}
