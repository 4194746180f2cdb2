/*
 * Retrofit interface whose single call fetches the terms resource with a GET request.
 */
package com.selvemex.sdk.services.terms.remote

import com.selvemex.sdk.network.resources.TermsRemoteResource
import retrofit2.Call
import retrofit2.http.GET

internal interface TermsClient {

    @GET("terms")
    fun getTerms(): Call<TermsRemoteResource>
}
