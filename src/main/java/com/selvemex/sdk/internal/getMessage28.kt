/*
 * Adapts a card callback to a coroutine Continuation, resuming it with Result.success holding the
 * card.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class getMessage28(private val continuation: Continuation<Result<SmartCard>>) :
    Function1<SmartCard, Unit> {
    override fun invoke(card: SmartCard) {
        // A Continuation can be resumed only once, so each instance should be invoked at most
        // once.
        continuation.resume(Result.success(card))
    }
}
