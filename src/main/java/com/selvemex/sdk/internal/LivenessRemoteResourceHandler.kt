/*
 * Converts a SmartCardRemoteResource into a SmartCard and passes it, with label and both
 * callbacks, to confirm on the held LivenessDetectionService.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.network.resources.SmartCardRemoteResource

internal class LivenessRemoteResourceHandler(private val failed: LivenessDetectionService, private val label: String, private val onResult: (SmartCard, BioidVerificationResult) -> Unit, private val onError: (SelvemexSDKError) -> Unit): (SmartCardRemoteResource) -> Unit {
    override fun invoke(p1: SmartCardRemoteResource) {
        // toSmartCard is reached through the LivenessDetectionService type itself, while confirm
        // below runs on the failed instance.
        val card = LivenessDetectionService.toSmartCard(p1)
        failed.confirm(card, this.label, this.onResult, this.onError)
    }
}
