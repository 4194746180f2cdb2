/*
 * Retrofit interface whose single call fetches the country list from the relative countries
 * endpoint.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.network.resources.CountryRemoteResource;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CountryApi {

  @z8.a
  @GET("countries")
  Call<List<CountryRemoteResource>> getCountries();

}
