/*
 * On a biometric enabling error, fetches all smart cards again so
 * InternalSmartCardServiceImplGetCity51 can find the card and report the error.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplGetCity5(
    val city: InternalSmartCardServiceImplGetCity
) : (SelvemexSDKError) -> Unit {

    override fun invoke(error: SelvemexSDKError) =
        city.impl.smartCardRepository.fetchSmartCards(
            InternalSmartCardServiceImplGetCity51(
                this,
                error
            )
        )
}
