package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the selected smart card off the main thread and publishes it
internal suspend fun ProductsViewModel.fetchSmartCard() {
	// Only the repository read runs on IO. The assignment and updateDescription run after resuming
	// on the caller's dispatcher.
	withContext(Dispatchers.IO) {
		smartCardRepository.fetchLastUsedSmartCard()
	}.let {
		smartCard = it
		updateDescription()
	}

	// A null card leaves the LiveData unchanged. Setting value requires the main thread.
	smartCard?.let { smartCardLiveData.value = it }
}
