/*
 * Ignores the confirmedAt value, null or not, and just calls onConfirmed.
 */
package com.selvemex.sdk.services.smartcard

internal class InternalSmartCardServiceImplGetConfirmedAt(
    private val onConfirmed: () -> Unit
) : (String?) -> Unit {

    override fun invoke(confirmedAt: String?) =
        onConfirmed()
}
