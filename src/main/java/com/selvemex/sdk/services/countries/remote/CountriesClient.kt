/*
 * Retrofit endpoint that GETs the countries path and parses a list of CountryRemoteResource.
 */
package com.selvemex.sdk.services.countries.remote

import com.selvemex.sdk.network.resources.CountryRemoteResource

import retrofit2.Call
import retrofit2.http.GET

@Suppress("unused")
interface CountriesClient {

    @GET("countries")
    fun getCountries(): Call<List<CountryRemoteResource>>
}
