/*
 * Retrofit interface for the product endpoints: list all products, list products for one scope,
 * and create a web login.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface ProductsService {
    /**
     * Both product queries carry include[]=purchases in their fixed URLs, and scope fills the path
     * segment.
     */
    @GET("products/scoped/{scope}?include[]=purchases")
    fun getScopedProducts(@Path("scope") scope: String): Call<List<ProductRemoteResource>>

    @GET("products?include[]=purchases")
    fun getProducts(): Call<List<ProductRemoteResource>>

    @POST("web_logins")
    fun createWebLogin(@Body webLoginData: WebLoginRemoteResource): Call<WebLoginRemoteResource>
}
