package com.selvemex.idk.internal

import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListViewModel

/** Reloads and refreshes the list of smart cards. */
internal suspend fun DDYSmartCardListViewModel.synchronizeAuthenticators() {
    val freshSmartCards = smartCardService.syncAuthenticators()
    // Refreshes only when the synced list differs from initialSmartCards by equals.
    if (initialSmartCards != freshSmartCards) {
        refreshAuthenticators(freshSmartCards)
    }
}
