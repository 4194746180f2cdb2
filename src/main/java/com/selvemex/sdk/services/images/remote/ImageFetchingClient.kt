/*
 * Retrofit GET to a URL supplied on each call via @Url, returning the raw body.
 */
package com.selvemex.sdk.services.images.remote

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

internal interface ImageFetchingClient {

    @GET
    fun fetchImage(@Url url: String): Call<ResponseBody>
}
