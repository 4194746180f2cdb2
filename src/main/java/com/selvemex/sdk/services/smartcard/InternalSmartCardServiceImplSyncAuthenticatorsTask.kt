/*
 * Blocks the thread it runs on until impl.syncAuthenticators finishes, then posts the resulting
 * list to the main looper so onResult runs on the main thread.
 */
package com.selvemex.sdk.services.smartcard

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard

import kotlinx.coroutines.runBlocking

internal class InternalSmartCardServiceImplSyncAuthenticatorsTask(
  private val onResult: (List<SmartCard>) -> Unit,
  private val impl: InternalSmartCardServiceImpl
) : Runnable {

  override fun run() {
    val syncedAuthenticators = runBlocking { impl.syncAuthenticators() }
    Handler(Looper.getMainLooper()).post {
      onResult(syncedAuthenticators)
    }
  }
}
