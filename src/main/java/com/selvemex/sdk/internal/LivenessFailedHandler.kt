package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.SmartCardRenewalResource

internal class LivenessFailedHandler(
	private val onError: (SelvemexSDKError) -> Unit,
	private val onNewId: (String) -> Unit,
	onProgress: (Int, List<VerificationStep>) -> Unit
) : ResponseCallback(onError, onProgress) {

	// Passes the new authenticator id on once the renewal response has been handled
	override fun onResponse(o: Any?) {
		RenewalResultHandler.handle(o as SmartCardRenewalResource, onError) { response ->
			onNewId(response.new_smart_card_authenticator_id)
		}
	}
}
