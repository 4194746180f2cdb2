/*
 * Fetches the country list through CountriesClient and converts each remote resource into a
 * Country before handing the list to success. The request runs asynchronously via enqueue. Error
 * responses go through ErrorParsingCallback, and its handler here ignores the status and parsed
 * errors.
 */
package com.selvemex.sdk.services.countries

import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.CountryRemoteResource
import com.selvemex.sdk.services.countries.remote.CountriesClient
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class InternalCountriesServiceImpl(private val client: CountriesClient) : InternalCountriesService {

    override fun fetchCountriesList(success: (List<Country>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Every parsed error response, whatever its status, becomes RemoteServiceError.
        client.getCountries().enqueue(object : ErrorParsingCallback<List<CountryRemoteResource>>(failure, { _, _ ->
            failure(SelvemexSDKError.RemoteServiceError)
        }) {

            override fun onSuccessfulResponse(body: List<CountryRemoteResource>?) {
                // A null id, name or prefix becomes an empty string, so even a resource with all
                // three null still yields a Country. The list keeps its order.
                body.ifNotNullBody(failure) { countryRemoteResource ->
                    val countries = countryRemoteResource.map { resource ->
                        Country(
                            resource.id ?: "",
                            resource.name ?: "",
                            resource.prefix ?: ""
                        )
                    }
                    success(countries)
                }
            }
        })
    }
}
