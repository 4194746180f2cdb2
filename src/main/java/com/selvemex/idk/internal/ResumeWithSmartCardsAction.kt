/*
 * Success callback that resumes the suspended caller with the smart card list it receives.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithSmartCardsAction(private val continuation: Continuation<List<SmartCard>>) : (
    List<SmartCard>
) -> Unit {

    override fun invoke(smartCards: List<SmartCard>) {
        continuation.resume(smartCards)
    }
}
