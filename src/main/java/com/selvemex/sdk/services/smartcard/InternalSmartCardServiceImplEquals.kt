/*
 * Removes the PIN from the stored card through impl.deletePinFromSmartCardAndUpdate. The updated
 * card reaches onSuccess through InternalSmartCardServiceImplEquals5, and a failure reaches
 * onError through InternalSmartCardServiceImplEquals3.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplEquals(
    private val impl: InternalSmartCardServiceImpl,
    private val card: SmartCard,
    val onSuccess: (SmartCard) -> Unit,
    val onError: (SelvemexSDKError) -> Unit
) : () -> Unit {

    /**
     * onSuccess and onError are public because the two helper callbacks read them from this
     * parent.
     */
    override fun invoke() =
        impl.deletePinFromSmartCardAndUpdate(
            card,
            InternalSmartCardServiceImplEquals5(this),
            InternalSmartCardServiceImplEquals3(this)
        )
}
