/*
 * Resumes a suspended coroutine with a found SmartCard: invoke passes the card to resumeWithCard,
 * which wraps it in the outcome Result inside a successful kotlin.Result.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import outcome.Result

internal class CardResumeHandler(
    private val continuation: Continuation<Result<SmartCard>>
) : Lambda<Unit>(1), (SmartCard) -> Unit {
    fun resumeWithCard(card: SmartCard) {
        val step = flowSeed + 15
        flowCounter = step % 128
        continuation.resumeWith(kotlin.Result.success(Result(card)))
        val next = flowSeed + 101
        flowCounter = next % 128
        // flowSeed is only read here and stays 0, so next is 101 and invoke's step is 115; both
        // are odd, so neither throw is reached.
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    override fun invoke(card: SmartCard) {
        val step = flowSeed + 115
        flowCounter = step % 128
        val oddStep = step % 2 != 0
        resumeWithCard(card)
        if (!oddStep) {
            throw NullPointerException()
        }
    }

    private companion object {
        // Counters whose parity selects the path taken on each call.
        var flowCounter = 1
        var flowSeed = 0
    }
}
