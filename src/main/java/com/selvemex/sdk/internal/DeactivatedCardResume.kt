package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeactivatedCardResume(
  private val continuation: Continuation<Result<SmartCard>>
) : (com.selvemex.sdk.SelvemexSDKError) -> Unit {
  override fun invoke(selvemexError: com.selvemex.sdk.SelvemexSDKError) {
    // Resumes normally with the value from h3.a_2.b, not through resumeWithException.
    continuation.resume(h3.a_2.b(selvemexError))
  }
}
