package com.selvemex.idk.internal

import com.selvemex.UnsupportedDeviceActivity

/**
 * Finishes the given [UnsupportedDeviceActivity] when invoked.
 */
class FinishActivityAction2(private val activity: UnsupportedDeviceActivity) : () -> Unit {
    /**
     * As a () -> Unit it can be passed wherever a plain callback is expected.
     */
    override fun invoke(): Unit = activity.finish()
}
