/*
 * Error-path counterpart of CardResumeCallback: it resumes a Continuation<Result<SmartCard>> with
 * the received SDK error as the Result's failure.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeactivatedCardResume(
  private val continuation: Continuation<Result<SmartCard>>
) : (com.selvemex.sdk.SelvemexSDKError) -> Unit {
  override fun invoke(selvemexError: com.selvemex.sdk.SelvemexSDKError) {
    // Resumes normally with a failed Result, not through resumeWithException.
    continuation.resume(Result.failure(selvemexError))
  }
}
