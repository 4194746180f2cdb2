package com.selvemex.idk.internal

import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CountryListCallback(continuation: Continuation<List<Country>>) :
    (SelvemexSDKError) -> Unit {

    val continuation = continuation

    /**
     * Resumes with an empty list when the SDK reports an error.
     * */
    override fun invoke(error: SelvemexSDKError) {
        // Every SDK error becomes an empty list, so the caller sees the same result as no
        // countries.
        continuation.resume(emptyList())

    }
}
