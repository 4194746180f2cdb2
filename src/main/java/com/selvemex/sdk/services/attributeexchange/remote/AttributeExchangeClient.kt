/*
 * Retrofit definition of the attribute exchange endpoints: a POST that creates an exchange from
 * the request body and returns it, and a GET that reads the shared attributes of one exchange.
 */
package com.selvemex.sdk.services.attributeexchange.remote

import com.selvemex.sdk.network.resources.AttributeExchangeRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface AttributeExchangeClient {

    @POST("attributes_exchanges")
    fun fetchAttributeExchangeToken(@Body attributeExchangeRemoteResource: AttributeExchangeRemoteResource): Call<AttributeExchangeRemoteResource>

    /**
     * The external id fills the path segment, so each exchange is read through its own URL.
     */
    @GET("attributes_exchanges/{external_id}/shared_attributes")
    fun fetchSharedAttributes(@Path("external_id") externalId: String): Call<ShareableAttributesRemoteResource>

}
