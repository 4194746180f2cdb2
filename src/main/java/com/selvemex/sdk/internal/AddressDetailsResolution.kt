/*
 * Wraps one AddressDetails as a PurchaseActionResolution and returns it from component1, where a
 * companion counter's parity decides between returning the value and throwing.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AddressDetails
import com.selvemex.sdk.PurchaseActionResolution

internal class AddressDetailsResolution(private val addressDetails: AddressDetails) : PurchaseActionResolution {

    fun component1(): AddressDetails {
        // Nothing in this class writes lastState, so it stays 1, step is 28 (even) and the wrapped
        // details are returned.
        val step: Int = lastState + 27
        nextState = step % 128

        if (step % 2 != 0) {
            throw NullPointerException()
        } else {
            return addressDetails
        }
    }

    private companion object {
        // Step counters; an odd step ends in the exception thrown above.
        @JvmStatic private var lastState: Int = 1
        @JvmStatic private var nextState: Int = 0
    }
}
