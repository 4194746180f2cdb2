/*
 * Bridges a countries callback into a coroutine by resuming the stored continuation with the
 * delivered list.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Country
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CountriesContinuationCallback(val continuation: Continuation<List<Country>>) :
    (List<Country>) -> Unit {
    override fun invoke(countries: List<Country>) {
        continuation.resume(countries)
    }

}
