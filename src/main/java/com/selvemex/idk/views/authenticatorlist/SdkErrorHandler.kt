/*
 * Records a failed removal as an Error holding the entry and the SDK error.
 */
package com.selvemex.idk.views.authenticatorlist

import com.selvemex.idk.internal.TotpResult2
import com.selvemex.sdk.SelvemexSDKError

internal class SdkErrorHandler(
		private val model: DDYTotpListViewModel,
		private val totpResult: TotpResult2
) : (SelvemexSDKError) -> Unit {

	override fun invoke(sdkError: SelvemexSDKError) {
		// This assigns value instead of posting it, so it must run on the main thread.
		model.deleteResult.value = TotpUiState.Error(totpResult, sdkError)
	}
}
