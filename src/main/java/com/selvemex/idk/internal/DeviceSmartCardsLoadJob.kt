/*
 * Fetches the device's smart cards, filters them through the view model using the given filter,
 * and posts a selection view state. A null or empty result posts the no-authenticators state.
 * Otherwise the view model's authenticators list is refilled with the organized groups and posted
 * as available.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.select.AuthenticatorSelectionViewModel
import com.selvemex.idk.workflow.authenticate.select.SelectionViewState
import com.selvemex.idk.workflow.authenticate.select.view.AuthenticatorFilter

internal class DeviceSmartCardsLoadJob(
    private val viewModel: AuthenticatorSelectionViewModel,
    private val selectionView: AuthenticatorFilter
) {
    suspend fun load() {
        val t =
            viewModel.smartCardService.getDeviceSmartCards().run {
                viewModel.filterAuthenticators(
                    this,
                    selectionView
                )
            }
        viewModel.authenticatorsState.postValue(
            if (t.isNullOrEmpty()) {
                SelectionViewState.NoAuthenticatorsState
            } else {
                viewModel.authenticators.run {
                    // Clearing first stops groups from piling up across repeated loads.
                    clear()
                    addAll(viewModel.smartCardGroupOrganizer.organize(t))
                }

                SelectionViewState.AuthenticatorsAvailableState(viewModel.authenticators)
            }
        )
    }
}
