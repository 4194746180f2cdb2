package com.selvemex.sdk.services.attributeexchange.remote

import com.selvemex.sdk.network.resources.AttributeExchangeRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource

import d0.d
import d0.f0.a
import d0.f0.f_2
import d0.f0.o
import d0.f0.s_2

internal interface AttributeExchangeClient {

    /**
     * The same endpoint serves both token requests; only the fields filled in the request body
     * differ.
     */
    @o("attributes_exchanges")
    fun fetchAttributeExchangeToken(@a attributeExchangeRemoteResource: AttributeExchangeRemoteResource): d<AttributeExchangeRemoteResource>

    /**
     * The external_id path segment is filled from the caller's exchange id.
     */
    @f_2("attributes_exchanges/{external_id}/shared_attributes")
    fun fetchSharedAttributes(@s_2("external_id") externalId: String): d<ShareableAttributesRemoteResource>

}
