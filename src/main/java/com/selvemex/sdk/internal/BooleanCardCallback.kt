package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * Internal utility callback class used as callback lambda for listener calls.
 * [onSuccess] is called if the given Boolean is true, otherwise [onFailure] is called.
 */
internal class BooleanCardCallback(
    private val onSuccess: (SmartCard) -> Unit,
    private val card: SmartCard,
    private val onFailure: () -> Unit
): (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            onSuccess(card)
        } else {
            onFailure()
        }
    }
}
