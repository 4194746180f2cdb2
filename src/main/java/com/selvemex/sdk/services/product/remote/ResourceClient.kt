/*
 * Declares the GET for the key_pair resource, returned as a raw body.
 */
package com.selvemex.sdk.services.product.remote

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface ResourceClient {

    @GET("key_pair")
    fun fetchPublicKey(): Call<ResponseBody>
}
