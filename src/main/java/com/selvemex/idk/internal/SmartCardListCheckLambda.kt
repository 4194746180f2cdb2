/*
 * Resumes the suspended coroutine with true when the list has at least one card, and with false
 * when it is empty.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SmartCardListCheckLambda(
    private val continuation: Continuation<Boolean>
) : (List<SmartCard>) -> Unit {

    override fun invoke(smartCards: List<SmartCard>) = continuation.resume(smartCards.isNotEmpty())
}
