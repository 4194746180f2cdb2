package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexError

internal class InternalSmartCardServiceImplGetCity5(
    val city: InternalSmartCardServiceImplGetCity
) : (SelvemexError) -> Unit {

    /**
     * On failure, cards are re-fetched so the matching one can be blocked.
     */
    override fun invoke(error: SelvemexError) =
        city.impl.smartCardRepository.fetchSmartCards(
            InternalSmartCardServiceImplGetCity51(
                this,
                error
            )
        )
}
