/*
 * Forwards each message to a one-shot log action: logMessage goes to LogWarningAction, and
 * logDebug goes to LogErrorAction with its tag.
 */
package com.selvemex.idk.internal

/**
 * Utility class for logging.
 */
internal object Logger2 {
  fun logMessage(message: String?) {
    LogWarningAction(message, null).invoke()
  }

  fun logDebug(tag: String, message: String?) {
    LogErrorAction(tag, message, null).invoke()
  }
}
