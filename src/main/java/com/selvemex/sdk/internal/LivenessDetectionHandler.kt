/*
 * Passes a SmartCardRenewalResource response through ResourceValidator before it reaches
 * onResource; onError and onFailure also go to ResponseHandler.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.SmartCardRenewalResource

internal class LivenessDetectionHandler(private val onError: (SelvemexSDKError) -> Unit, private val onResource: (SmartCardRenewalResource) -> Unit, onFailure: (Int, List<ResponseError>) -> Unit) : ResponseHandler<SmartCardRenewalResource>(onError, onFailure) {
    override fun invoke(p1: SmartCardRenewalResource?) {
        // p1 may be null here; ResourceValidator gets this.onError, and onResource is reached only
        // through the LivenessResourceCallback wrapper.
        ResourceValidator.validate(p1, this.onError, LivenessResourceCallback(onResource))
    }
}
