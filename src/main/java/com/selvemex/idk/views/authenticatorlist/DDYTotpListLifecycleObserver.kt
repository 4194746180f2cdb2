/*
 * Calls refreshTotps on the view model each time the observed lifecycle resumes, on the thread
 * that delivers that lifecycle event.
 */
package com.selvemex.idk.views.authenticatorlist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Controller that refreshes TOTPs on [Lifecycle.Event.ON_RESUME].
 */
internal class DDYTotpListLifecycleObserver(private val viewModel: DDYTotpListViewModel): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onActivityResume() {

        viewModel.refreshTotps()
    }
}
