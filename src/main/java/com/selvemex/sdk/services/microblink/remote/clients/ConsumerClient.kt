/*
 * Retrofit endpoint declaration; getConsumer returns an unsent Call for the consumer resource.
 */
package com.selvemex.sdk.services.microblink.remote.clients

import com.selvemex.sdk.network.resources.ConsumerResource
import retrofit2.Call
import retrofit2.http.GET

internal interface ConsumerClient {

    @GET("consumer")
    fun getConsumer(): Call<ConsumerResource>
}
