package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class LivenessFailedCallbackSecondary (
	onError: (SelvemexSDKError) -> Unit,
	private val callback: () -> Unit
) : ResponseCallback(onError) {

	override fun onResponse(o: Any?) {
		(o as Unit).also { /* ignored */ callback() }
	}
}
