/*
 * A Retrofit service with a single GET to the relative path consumer, which returns a Call of
 * ConsumerResource.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.ConsumerResource
import retrofit2.Call
import retrofit2.http.GET

interface DuplicateEntryError {
        @GET("consumer")
        fun getConsumer(): Call<ConsumerResource>
    }
