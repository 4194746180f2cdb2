/*
 * Mirrors the given Lifecycle into a StateFlow: the value is true after ON_START, false after
 * ON_STOP, and null before the first event and again after stop(). The isStarted flag turns a
 * repeated start() or stop() into a no-op, so the observer is registered at most once.
 */
package com.selvemex.services

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ApplicationStateObserverImpl(private val lifecycle: Lifecycle) : SessionMonitor {
    private var isStarted = false
    private val mutableState = MutableStateFlow<Boolean?>(null)
    override val state: StateFlow<Boolean?> = mutableState

    private val lifecycleObserver =
        ApplicationLifecycleObserver(mutableState)

    override fun start() {
        if (isStarted) return
        isStarted = true
        // The lifecycle replays events up to its current state, so adding the observer to an
        // already started lifecycle sets true at once.
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun stop() {
        if (!isStarted) return
        isStarted = false
        lifecycle.removeObserver(lifecycleObserver)
        mutableState.value = null
    }

    class ApplicationLifecycleObserver(private val stateSink: MutableStateFlow<Boolean?>) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onAppIsInBackground() {
            stateSink.value = false
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppIsInForeground() {
            stateSink.value = true
        }
    }
}
