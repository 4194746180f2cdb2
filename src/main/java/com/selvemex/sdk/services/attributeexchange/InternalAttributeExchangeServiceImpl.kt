/*
 * Turns remote attribute exchange responses into SDK results. Each public method forwards its
 * request to the remote service and passes the failure callback straight through, so only success
 * responses are handled here. Shared-attribute lists become ShareableAttribute values, while both
 * token requests go through createAttributeExchangeData, which needs a non-empty QR code link and
 * a non-empty attribute list.
 */
package com.selvemex.sdk.services.attributeexchange

import com.selvemex.sdk.AttributeExchangeData
import com.selvemex.sdk.AttributeExchangePayload
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.network.resources.AttributeExchangeRemoteResource
import com.selvemex.sdk.services.attributeexchange.remote.AttributeExchangeServiceRemote

internal class InternalAttributeExchangeServiceImpl(private val attributeExchangeServiceRemote: AttributeExchangeServiceRemote): InternalAttributeExchangeService {

    override fun fetchSharedAttributes(attributeExchangePayload: AttributeExchangePayload, success: (List<ShareableAttribute>) -> Unit, failure: (SelvemexSDKError) -> Unit) {

        attributeExchangeServiceRemote.fetchSharedAttributes(
            attributeExchangePayload.exchangeId,
            {
                // A SelvemexSDKError thrown here or by fromShareable reaches failure
                // instead of escaping the callback.
                try {
                    // A null shareable list is treated as a remote error, while an empty list
                    // succeeds with no attributes.
                    success(it.shareable?.map { shareable ->
                        ShareableAttribute.fromShareable(shareable)
                    } ?: throw SelvemexSDKError.RemoteServiceError)
                } catch (error: SelvemexSDKError) {
                    failure(error)
                }
            },
            failure
        )
    }

    override fun shareAttributes(selectedAttributes: List<ShareableAttribute>, success: (AttributeExchangeData) -> Unit, failure: (SelvemexSDKError) -> Unit) {

        // Sends just the attribute of each selected item, not the whole ShareableAttribute.
        attributeExchangeServiceRemote.fetchAttributeExchangeTokenByAttributes(
            selectedAttributes.map { it.attribute },
            { response ->
                createAttributeExchangeData(response, failure, success)
            },
            failure
        )

    }

    override fun shareAttributesByScope(scope: String, success: (AttributeExchangeData) -> Unit, failure: (SelvemexSDKError) -> Unit) {

        attributeExchangeServiceRemote.fetchAttributeExchangeToken(
            scope,
            {
                createAttributeExchangeData(it, failure, success)
            },
            failure
        )
    }

    /**
     * Called only from the token-request success paths, so remote errors never reach it.
     */
    private fun createAttributeExchangeData(response: AttributeExchangeRemoteResource, failure: (SelvemexSDKError) -> Unit, success: (AttributeExchangeData) -> Unit) {
        val qrCodeDeeplink = response.qr_code_uri
        val selectedAttributes = response.selected_attributes

        // A null or empty QR link or attribute list fails with InvalidInput and never calls
        // success.
        if (qrCodeDeeplink.isNullOrEmpty() || selectedAttributes.isNullOrEmpty()) {
            failure(SelvemexSDKError.InvalidInput)
        } else {
            // Keys that don't map to a known attribute are collected separately
            var otherAttributes: List<String>? = null
            // Example: three keys where fromString rejects one with IllegalArgumentException yield
            // two attributes and otherAttributes holding that one key; otherAttributes stays null
            // when every key is accepted.
            val attributes = selectedAttributes.mapNotNull { key ->
                try {
                    ShareableAttribute.Attribute.Key.fromString(key)
                } catch (exception: IllegalArgumentException) {
                    otherAttributes = (otherAttributes ?: emptyList()) + key
                    null
                }
            }
            // Known attributes keep the order they had in the response.
            success(AttributeExchangeData(qrCodeDeeplink, attributes, otherAttributes))
        }
    }
}
