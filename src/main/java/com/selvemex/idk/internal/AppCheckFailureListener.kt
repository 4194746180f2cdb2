/*
 * Turns a failed App Check token task into a null token for the waiting coroutine, without
 * rethrowing the exception.
 */
package com.selvemex.idk.internal

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.appcheck.AppCheckToken
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AppCheckFailureListener(private val continuation: Continuation<AppCheckToken?>) :
  OnFailureListener {
  override fun onFailure(it: Exception) {
    continuation.resume(null)
  }
}
