/*
 * Takes no arguments and always reports BiometricsUnavailable to the parent's onError when PIN
 * deletion fails.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplEquals3(
    private val parent: InternalSmartCardServiceImplEquals
) : () -> Unit {

    override fun invoke() =
        parent.onError(SelvemexSDKError.BiometricsUnavailable)
}
