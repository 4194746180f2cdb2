package com.pelmelin.core.utils

import androidx.annotation.Keep
import com.pelmelin.core.ReadIDData

/**
 * Logging facade whose output is suppressed; only the debug flag is evaluated.
 */
@Keep
object LogUtils {
    /**
     * Nothing is written at any level. d, i and w evaluate the debug flag and discard it, and v
     * and e do nothing.
     */
    fun d(tag: String?, message: String?) {
        isDebugEnabled()
    }

    fun v(tag: String?, message: String?) {
    }

    @JvmStatic
    fun e(tag: String?, message: String?) {
    }

    fun i(tag: String?, message: String?) {
        isDebugEnabled()
    }

    fun w(tag: String?, message: String?) {
        isDebugEnabled()
    }

    fun d(tag: String?, message: String?, throwable: Throwable?) {
        isDebugEnabled()
    }

    fun v(tag: String?, message: String?, throwable: Throwable?) {
    }

    fun e(tag: String?, message: String?, throwable: Throwable?) {
    }

    fun i(tag: String?, message: String?, throwable: Throwable?) {
        isDebugEnabled()
    }

    fun w(tag: String?, message: String?, throwable: Throwable?) {
        isDebugEnabled()
    }

    /**
     * A missing flow, or an IllegalStateException from ReadIDData.flow, counts as debug
     * disabled.
     */
    private fun isDebugEnabled(): Boolean {
        return try {
            ReadIDData.flow?.isDebugEnabled ?: false
        } catch (exception: IllegalStateException) {
            false
        }
    }
}
