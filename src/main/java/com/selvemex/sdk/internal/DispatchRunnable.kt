/*
 * Bundles one of four deferred calls into a Runnable: code picks the branch, and target and
 * argument are cast to the types that branch expects, so a mismatched pair throws
 * ClassCastException when run.
 */
package com.selvemex.sdk.internal

import com.selvemex.uicomponents.sdk.dots.DotsView
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import nl.galtatia.nfclocation.NFCLocationManager

class DispatchRunnable(@JvmField val code: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
  override fun run() {
    when (code) {
      0 -> {
        val analyticsService: AnalyticsService = target as AnalyticsService
        val listener: Function1<*, *> = argument as Function1<*, *>
        AnalyticsService.dispatchConfirmedAt(analyticsService, listener)
      }
      1 -> {
        val dotsView: DotsView = target as DotsView
        val savedState: DotsView.SavedState = argument as DotsView.SavedState
        // Reports the saved position to the listener, if one is set, with false as the second
        // argument, then refreshes the view.
        dotsView.listener?.onSelected(savedState.position, false)
        dotsView.refresh()
      }
      2 -> {
        val defaultFirebaseAppCheck: DefaultFirebaseAppCheck = target as DefaultFirebaseAppCheck
        val callback: AppCheckToken = argument as AppCheckToken
        DefaultFirebaseAppCheck.a(defaultFirebaseAppCheck, callback)
      }
      else -> {
        val callback: NFCLocationManager.a = target as NFCLocationManager.a
        val result: Any? = argument
        NFCLocationManager.b(callback, result)
      }
    }
  }
}
