/*
 * Resumes the waiting coroutine with the TOTP list delivered to this callback.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithTotpListAction(private val continuation: Continuation<List<TOTP>>) : (List<TOTP>) -> Unit {

    override fun invoke(totps: List<TOTP>) {
        continuation.resume(totps)
    }
}
