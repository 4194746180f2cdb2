/*
 * Declares the Retrofit endpoints for product data: four GET lookups whose include[]=purchases
 * query asks for purchases embedded in each product, a GET that returns raw image bytes from any
 * URL, and a POST that creates a web login.
 */
package com.selvemex.sdk.services.product.remote

import okhttp3.ResponseBody
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface ProductClient {

    @GET("products?include[]=purchases")
    fun fetchProducts(): Call<List<ProductRemoteResource>>

    @GET("products/scoped/{scope}?include[]=purchases")
    fun fetchProductsByScope(@Path("scope") scope: String): Call<List<ProductRemoteResource>>

    @GET("products/{id}?include[]=purchases")
    fun fetchProduct(@Path("id") id: String): Call<ProductRemoteResource>

    @GET("products/external_references/{company_external_reference}?include[]=purchases")
    fun fetchProductByExternalReference(
        @Path("company_external_reference") companyExternalReference: String
    ): Call<ProductRemoteResource>

    @GET
    fun fetchImage(@Url url: String): Call<ResponseBody>

    @POST("web_logins")
    fun fetchPurchaseURL(@Body webLoginRemoteResource: WebLoginRemoteResource): Call<WebLoginRemoteResource>
}
