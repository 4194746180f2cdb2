/*
 * Runs callback once the successful response casts to Unit; any other value, null included, makes
 * the cast throw before callback runs, and onError is passed to the ErrorParsingCallback base.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.utils.ErrorParsingCallback

internal class LivenessFailedCallbackSecondary (
	onError: (SelvemexSDKError) -> Unit,
	private val callback: () -> Unit
) : ErrorParsingCallback<Any>(onError) {

	override fun onSuccessfulResponse(o: Any?) {
		(o as Unit).also { /* ignored */ callback() }
	}
}
