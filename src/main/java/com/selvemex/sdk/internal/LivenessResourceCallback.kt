/*
 * Forwards each SmartCardRenewalResource unchanged to the wrapped callback, giving
 * LivenessDetectionHandler a function object to pass to ResourceValidator.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.SmartCardRenewalResource

internal class LivenessResourceCallback(private val callback: (SmartCardRenewalResource) -> Unit): (SmartCardRenewalResource) -> Unit {
    override fun invoke(p1: SmartCardRenewalResource) {
        callback.invoke(p1)
    }
}
