/*
 * Success callback for createSmartCard: it marks the new card as selected in the repository, then
 * posts SmartCardSuccess so the fragment can show it.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import com.selvemex.sdk.SmartCard

internal class OnSmartCardCreatedAction(
    private val viewModel: SmartCardCreationViewModel
) : Function1<SmartCard, Unit> {
    override fun invoke(smartCard: SmartCard) {
        viewModel.smartCardRepository.selectSmartCard(smartCard)

        viewModel.uiState.postValue(CreationState.SmartCardSuccess(smartCard))
    }
}
