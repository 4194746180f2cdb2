package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexError
import com.selvemex.sdk.utils.createSmartCardError

internal class InternalSmartCardServiceImplGetCountryGetId(
    val country: InternalSmartCardServiceImplGetCountry
) : (SelvemexError) -> Unit {

    override fun invoke(error: SelvemexError) =
        error.createSmartCardError()
            .run {
                // A null from createSmartCardError falls back to the original error; that value is
                // both blocked on and reported.
                val e = this ?: error
                country.impl.blockSmartCardOnBlockedSCException(
                    e,
                    country.payload.smartCard,
                    InternalSmartCardServiceImplGetCountryGetId3(this@InternalSmartCardServiceImplGetCountryGetId, e)
                )
            }
}
