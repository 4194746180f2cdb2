package com.selvemex.idk.internal

import com.selvemex.sdk.Country
import com.selvemex.sdk.SDK
import kotlin.coroutines.suspendCoroutine

/**
 * Fetches the SDK's country list for the authorize screen; an SDK error gives an empty list.
 */
internal class CountryListFetcher(private val sdk: SDK) : suspend () -> List<Country> {
    override suspend fun invoke(): List<Country> = suspendCoroutine { continuation ->
        sdk.fetchCountriesList(CountriesContinuationCallback(continuation), CountryListCallback(continuation))
    }
}
