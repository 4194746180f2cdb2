package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * This class is private and should only be seen / called within the SDK code.
 */
internal class NotLoggedInRecoveryCodeRequired(private val completion: (SmartCard) -> Unit, private val card: SmartCard) : () -> Unit {
    /**
     * Lets a fixed card be delivered through a no-argument callback.
     */
    override fun invoke() {
        completion(card)
    }
}
