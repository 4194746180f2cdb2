/*
 * Writes the message and throwable as an Android warning log entry under a fixed tag, returning
 * the result of Log.w.
 */
package com.selvemex.idk.internal

import android.util.Log

internal class LogWarningAction(
    private val message: String?,
    private val throwable: Throwable?,
) : () -> Int {

    private val tag: String = "BaseBroadcastManager"

    override fun invoke(): Int {
        return Log.w(tag, message, throwable)
    }
}
