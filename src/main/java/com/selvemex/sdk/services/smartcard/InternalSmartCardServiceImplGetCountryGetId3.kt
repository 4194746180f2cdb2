/*
 * Once the blocking step calls back, reports the error kept here to the onFailure of
 * InternalSmartCardServiceImplGetCountry.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplGetCountryGetId3(
    private val parent: InternalSmartCardServiceImplGetCountryGetId,
    private val error: SelvemexSDKError
) : () -> Unit {

    override fun invoke() =
        parent.country.onFailure(error)
}
