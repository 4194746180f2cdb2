/*
 * Success callback of confirmSigning: calls the onConfirmed of
 * InternalSmartCardServiceImplGetCountry with no arguments.
 */
package com.selvemex.sdk.services.smartcard

internal class InternalSmartCardServiceImplGetCountryPayload(
    private val country: InternalSmartCardServiceImplGetCountry
) : () -> Unit {

    override fun invoke() =
        country.onConfirmed()
}
