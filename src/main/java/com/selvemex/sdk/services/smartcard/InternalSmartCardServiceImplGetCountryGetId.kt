/*
 * Handles a signing error. createSmartCardError converts the error, with a fallback to the
 * original when it returns null. That value goes with payload.smartCard to
 * blockSmartCardOnBlockedSCException, whose callback hands the same value to onFailure through
 * InternalSmartCardServiceImplGetCountryGetId3.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.utils.createSmartCardError

internal class InternalSmartCardServiceImplGetCountryGetId(
    val country: InternalSmartCardServiceImplGetCountry
) : (SelvemexSDKError) -> Unit {

    override fun invoke(error: SelvemexSDKError) =
        error.createSmartCardError()
            .run {
                val e = this ?: error
                country.impl.blockSmartCardOnBlockedSCException(
                    e,
                    country.payload.smartCard,
                    InternalSmartCardServiceImplGetCountryGetId3(this@InternalSmartCardServiceImplGetCountryGetId, e)
                )
            }
}
