/*
 * Checks a possibly null SmartCardRemoteResource with ResourceValidator and hands it on to a
 * LivenessRemoteResourceHandler carrying the same service, label and callbacks.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.network.resources.SmartCardRemoteResource

internal class LivenessResourceHandler(private val onError: (SelvemexSDKError) -> Unit, private val failed: LivenessDetectionService, private val label: String, private val onResult: (SmartCard, BioidVerificationResult) -> Unit): ResponseHandler<SmartCardRemoteResource>(onError) {
    override fun invoke(p1: SmartCardRemoteResource?) {
        // A new LivenessRemoteResourceHandler is built for each response; onError goes both to the
        // validator and into that handler.
        ResourceValidator.validate(p1, this.onError, LivenessRemoteResourceHandler(failed, label, onResult, onError))
    }
}
