/*
 * Bridges a Play services task failure into a coroutine by resuming the continuation with the
 * exception, so the awaiting caller throws it.
 */
package com.selvemex.idk.internal

import android.net.Uri
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class SmartCardTaskFailureListener(
    private val continuation: CancellableContinuation<Uri?>
) : OnFailureListener {

    override fun onFailure(it: Exception) = continuation.resumeWithException(it)
}
