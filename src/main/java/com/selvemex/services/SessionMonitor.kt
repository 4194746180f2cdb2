package com.selvemex.services

import kotlinx.coroutines.flow.StateFlow

/**
 * Tells whether the app is in the foreground (true), in the background (false) or not yet known
 * (null) while started.
 */
interface SessionMonitor {
    val state: StateFlow<Boolean?>

    fun start()

    fun stop()
}
