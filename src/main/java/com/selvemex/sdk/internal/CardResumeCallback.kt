/*
 * Adapts a card callback to a coroutine: a received SmartCard resumes the waiting continuation
 * with Result.success.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CardResumeCallback(
  private val continuation: Continuation<Result<SmartCard>>
) : (SmartCard) -> Unit {
  override fun invoke(card: SmartCard) = continuation.resume(Result.success(card))
}
