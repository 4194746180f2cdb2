package com.selvemex.sdk.services.countries.remote

import com.selvemex.sdk.network.resources.CountryRemoteResource

import d0.d
import d0.f0.f_2

@Suppress("unused")
interface CountriesClient {

    /**
     * This call takes no parameters, so it has no paging or filtering.
     */
    @f_2("countries")
    fun getCountries(): d<List<CountryRemoteResource>>
}
