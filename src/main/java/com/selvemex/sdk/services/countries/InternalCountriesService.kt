package com.selvemex.sdk.services.countries

import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError

/**
 *
 * Fetch the countries list
 *
 */
internal interface InternalCountriesService {

    /**
     * Fetch the countries list from the API.
     *
     * @param success Will be called with the countries array when the countries are fetched successfully.
     *
     * @param failure Will be called when fetching the countries is unsuccessful. This will provide a [SelvemexSDKError] you can handle.
     */
    fun fetchCountriesList(
        success: (List<Country>) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
