/*
 * Completion callback of the blocking step: reports the error kept by the parent to the onFailure
 * of InternalSmartCardServiceImplGetCity.
 */
package com.selvemex.sdk.services.smartcard

internal class InternalSmartCardServiceImplGetCity51Callback(
    private val parent: InternalSmartCardServiceImplGetCity51
) : () -> Unit {

    override fun invoke() =
        parent.city5.city.onFailure(parent.error)
}
