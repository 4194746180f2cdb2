/*
 * Declares the single callback through which ReadIDEvent instances are reported.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
interface ReadIDTracker {
    fun trackEvent(readIDEvent: ReadIDEvent)
}
