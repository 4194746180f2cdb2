/*
 * Fetches the list again through the model's service, then posts success for the given entry and
 * whether any codes remain.
 */
package com.selvemex.idk.views.authenticatorlist

import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.TotpListLoadCallback
import com.selvemex.idk.internal.TotpListRefreshedResult
import com.selvemex.idk.internal.TotpResult2
import kotlin.coroutines.suspendCoroutine

internal class DeleteTotpCoroutine(
		private val model: DDYTotpListViewModel,
		private val totpResult: TotpResult2) {

	@Suppress("BlockingMethodInNonBlockingContext")
	suspend operator fun invoke() {
		val totps = suspendCoroutine<List<TotpResult2>> {
			model.totpService.fetchTOTPs(TotpListLoadCallback(model, it))
		}
		// Both posts wait for the fetch to resume, so the emptiness flag comes from the fetched
		// list.
		model.deleteResult.postValue(TotpUiState.Success(totpResult))
		model.emptyEvent.postValue(OneShotEvent(TotpListRefreshedResult(totps.isNotEmpty())))
	}
}
