/*
 * Bridges a Play Services task failure into a coroutine continuation that expects a Uri.
 */
package com.selvemex.idk.internal

import android.net.Uri
import kotlinx.coroutines.CancellableContinuation
import com.google.android.gms.tasks.OnFailureListener

/**
 * Resumes the continuation with the reported failure.
 */
internal class ContinuationFailureListener(
    private val continuation: CancellableContinuation<Uri>,
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        // Resuming with a failure makes the suspended caller throw this exception.
        continuation.resumeWith(Result.failure(it))
    }
}
