package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * Internal utility callback lambda that passes the stored [card] on to [onSuccess]
 */
internal class SmartCardSuccessCallback(
    private val onSuccess: (SmartCard) -> Unit,
    private val card: SmartCard
): () -> Unit {
    override fun invoke() {
        onSuccess(card)
    }
}
