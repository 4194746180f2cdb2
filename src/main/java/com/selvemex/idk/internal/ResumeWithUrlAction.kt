/*
 * Resumes with the received URL. The continuation type accepts null, but this callback never
 * passes null.
 */
package com.selvemex.idk.internal

import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithUrlAction(private val continuation: Continuation<URL?>) : (URL) -> Unit {

    override fun invoke(url: URL) {
        continuation.resume(url)
    }
}
