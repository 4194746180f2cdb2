/*
 * Resumes a suspended coroutine with a successful Result that carries the delivered smart card; a
 * continuation may be resumed only once.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SmartCardResultHandler(
    private val continuation: Continuation<Result<SmartCard>>,
) : (SmartCard) -> Unit {
    override fun invoke(smartCard: SmartCard) {
        continuation.resume(Result.success(smartCard))
    }
}
