/*
 * Converts country resources to Country values and passes the whole list to onSuccess in one call.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.Country
import com.selvemex.sdk.network.resources.CountryRemoteResource

/**
 * Maps the service country responses to [Country] instances.
 */
internal class CountryMapper(
    private val onSuccess: (List<Country>) -> Unit,
) : (List<CountryRemoteResource>) -> Unit {
    override fun invoke(list: List<CountryRemoteResource>) {
        this.onSuccess(
            list.map {
                // A null id throws IllegalStateException, while a null name or prefix becomes an
                // empty string.
                Country(checkNotNull(it.id) { "" }, it.name.orEmpty(), it.prefix.orEmpty())
            }
        )
    }
}
