/*
 * Loads the bitmap for the view model's authorization info and publishes a new level view state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.checksmartcardlevel.CheckSmartCardLevelViewModel

internal class CheckSmartCardLevelUpdateJob(
    private val viewModel: CheckSmartCardLevelViewModel,
    private val forceRefresh: Boolean
) {
    suspend fun update() {
        // The lambda's forceRefresh parameter shadows the constructor field, so the state records
        // the flag the fetcher passes back. The two texts are built from the same authorization
        // info on each callback.
        viewModel.imageFetcher.loadBitmap(viewModel.authorizationInfo, forceRefresh) { bitmap, forceRefresh ->

            viewModel.cardListLiveData.value =
                CheckSmartCardLevelViewState(
                    bitmap,
                    forceRefresh,
                    viewModel.authorizationInfo.run { viewModel.textProvider.buildSpannedText(this) },
                    viewModel.authorizationInfo.run {
                        viewModel.textProvider.buildText(this)
                    }
                )
        }
    }
}
