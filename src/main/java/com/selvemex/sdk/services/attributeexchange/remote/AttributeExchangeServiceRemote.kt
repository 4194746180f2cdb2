package com.selvemex.sdk.services.attributeexchange.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.network.resources.AttributeExchangeRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource

/**
 * Both token methods use one endpoint and differ only in the request field they fill: an
 * authorization scope, or a list of attribute names. The shown implementation requests a ttl of
 * 600 for both. Results arrive only through the success or failure callbacks, never as return
 * values.
 */
internal interface AttributeExchangeServiceRemote {

    /**
     * Fetch a new token from the backend
     * @param scope - The scopes required for the attributes to be shared
     * @param success - [AttributeExchangeRemoteResource] the token remote resource
     * @param failure - [SelvemexSDKError] an instance of SelvemexSDKError
     */
    fun fetchAttributeExchangeToken(
        scope: String,
        success: (AttributeExchangeRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Fetch a new token from the backend
     * @param selectedAttributes - [List] The selected attributes name
     * @param success - [AttributeExchangeRemoteResource] the token remote resource
     * @param failure - [SelvemexSDKError] an instance of SelvemexSDKError
     */
    fun fetchAttributeExchangeTokenByAttributes(
        selectedAttributes: List<ShareableAttribute.Attribute>,
        success: (AttributeExchangeRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Fetch the shared attributes from the backend for a given exchangeId.
     * @param exchangeId - The required exchange id [String].
     * @param success - [ShareableAttributesRemoteResource] the shared attribute remote resource
     * @param failure - [SelvemexSDKError] an instance of SelvemexSDKError
     */
    fun fetchSharedAttributes(
        exchangeId: String,
        success: (ShareableAttributesRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
