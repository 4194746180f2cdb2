/*
 * Wraps the Retrofit client in callback-style calls. Both token methods build an
 * AttributeExchangeRemoteResource with ttl 600 and send it to the same POST endpoint. They differ
 * only in whether the scope or the attribute names are set. Each call is enqueued asynchronously,
 * and ErrorParsingCallback receives failure for responses that are not successful. A successful
 * response body is handed to ifNotNullBody with both callbacks. The shared-attributes call also
 * supplies its own mapping from status code to error.
 */
package com.selvemex.sdk.services.attributeexchange.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.network.resources.AttributeExchangeRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class AttributeExchangeServiceRemoteImpl(private val attributeExchangeClient: AttributeExchangeClient) : AttributeExchangeServiceRemote {
    override fun fetchAttributeExchangeToken(scope: String, success: (AttributeExchangeRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Only the scope and ttl are set here; every other field keeps whatever default
        // AttributeExchangeRemoteResource gives it.
        val remoteResource = AttributeExchangeRemoteResource().apply {
            authorization_scope = scope
            ttl = 600
        }

        attributeExchangeClient.fetchAttributeExchangeToken(remoteResource).enqueue(object : ErrorParsingCallback<AttributeExchangeRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: AttributeExchangeRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchAttributeExchangeTokenByAttributes(selectedAttributes: List<ShareableAttribute.Attribute>, success: (AttributeExchangeRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        val remoteResource = AttributeExchangeRemoteResource().apply {
            // The request carries attribute names, not Attribute objects, so two selected
            // attributes send a list of their two names; an empty selection sends an empty list.
            selected_attributes = selectedAttributes.map { it.name }
            ttl = 600
        }

        attributeExchangeClient.fetchAttributeExchangeToken(remoteResource).enqueue(object : ErrorParsingCallback<AttributeExchangeRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: AttributeExchangeRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchSharedAttributes(exchangeId: String, success: (ShareableAttributesRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Unlike the token calls, this passes a second lambda to ErrorParsingCallback, which turns
        // the HTTP status code and parsed form errors into a SelvemexSDKError before calling
        // failure.
        attributeExchangeClient.fetchSharedAttributes(exchangeId).enqueue(object : ErrorParsingCallback<ShareableAttributesRemoteResource>(
            failure,
            { statusCode, formError ->
                val error = when (statusCode) {
                    401 -> SelvemexSDKError.NotLoggedIn
                    404 -> SelvemexSDKError.InvalidInput
                    // For 422, each parsed form error becomes an ErrorItem of its key and detail,
                    // so the caller sees field-level messages. Any status not listed, such as 500,
                    // becomes RemoteServiceError.
                    422 -> SelvemexSDKError.FormError(formError.map { ErrorItem(it.key, it.detail) })
                    else -> SelvemexSDKError.RemoteServiceError
                }

                failure(error)
            }
        ) {
            override fun onSuccessfulResponse(body: ShareableAttributesRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }
}
