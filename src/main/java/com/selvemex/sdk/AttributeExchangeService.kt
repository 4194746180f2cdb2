package com.selvemex.sdk

/**
 * Service to share attributes and to fetch attributes that have been shared.
 */
interface AttributeExchangeService {

    /**
     * Fetches the attributes shared in the exchange identified by [attributeExchangePayload].
     *
     * @param attributeExchangePayload identifies the attribute exchange.
     * @param success called with the shared attributes when they are successfully fetched.
     * @param failure called when the attributes cannot be fetched.
     */
    fun fetchSharedAttributes(
        attributeExchangePayload: AttributeExchangePayload,
        success: (List<ShareableAttribute>) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Shares the [selectedAttributes].
     *
     * @param selectedAttributes the attributes to share.
     * @param success called with the [AttributeExchangeData] when the attributes are successfully shared.
     * @param failure called when the attributes cannot be shared.
     */
    fun shareAttributes(
        selectedAttributes: List<ShareableAttribute>,
        success: (AttributeExchangeData) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Shares the attributes belonging to [scope].
     *
     * @param scope determines which attributes are shared.
     * @param success called with the [AttributeExchangeData] when the attributes are successfully shared.
     * @param failure called when the attributes cannot be shared.
     */
    fun shareAttributesByScope(
        scope: String,
        success: (AttributeExchangeData) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
