package com.selvemex.sdk

import com.selvemex.sdk.services.attributeexchange.InternalAttributeExchangeService

/**
 * This class provides the external interface to attribute exchange.
 * @param internalAttributeExchangeService is the internal implementation of
 * [InternalAttributeExchangeService] to which all calls are delegated.
 * @see AttributeExchangeService
 * @see InternalAttributeExchangeService
 */
internal class ExternalAttributeExchangeService(
    private val internalAttributeExchangeService: InternalAttributeExchangeService
) : AttributeExchangeService {

    /**
     * The callbacks are passed on unchanged, so internalAttributeExchangeService decides which of
     * them runs and on which thread.
     */
    override fun fetchSharedAttributes(
        attributeExchangePayload: AttributeExchangePayload,
        success: (List<ShareableAttribute>) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) = internalAttributeExchangeService.fetchSharedAttributes(
        attributeExchangePayload,
        success,
        failure
    )

    override fun shareAttributes(
        selectedAttributes: List<ShareableAttribute>,
        success: (AttributeExchangeData) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) = internalAttributeExchangeService.shareAttributes(selectedAttributes, success, failure)

    /**
     * There is no check on scope here, so an empty or unknown scope is left to the internal
     * service.
     */
    override fun shareAttributesByScope(
        scope: String,
        success: (AttributeExchangeData) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) = internalAttributeExchangeService.shareAttributesByScope(scope, success, failure)
}
