/*
 * Ends a suspended OTP wait with OtpNoResult; a Continuation can be resumed only once.
 */
package com.selvemex.idk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithSuccessAction(private val continuation: Continuation<OtpOutcome>) :
    () -> Unit {
    override fun invoke() = continuation.resume(OtpOutcome.OtpNoResult)
}
