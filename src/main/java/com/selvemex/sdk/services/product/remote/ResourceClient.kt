package com.selvemex.sdk.services.product.remote

import a0.ResponseBody
import d0.Call
import d0.f0.GET

/**
 * The key pair response is left as a raw body for the caller to read as text.
 */
interface ResourceClient {

    @GET("key_pair")
    fun fetchPublicKey(): Call<ResponseBody>
}
