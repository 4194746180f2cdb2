/*
 * Logs the stored tag, message and throwable at error level and returns the result of Log.e.
 */
package com.selvemex.idk.internal

import android.util.Log

internal class LogErrorAction(
    private val tag: String?,
    private val message: String?,
    private val throwable: Throwable?
) : () -> Int? {

    override fun invoke(): Int? {
        return Log.e(tag, message, throwable)
    }
}
