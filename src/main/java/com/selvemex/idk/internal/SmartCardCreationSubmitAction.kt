/*
 * Invoking it puts the creation screen into loading, then asks the fragment's view model to create
 * the smart card, with success and error actions bound to that same view model.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.CreationState
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardCreatedAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardErrorAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationViewModel

/**
 * It shows the loading state and starts the creation of the smart card.
 *
 * @property fragment the target workflow's fragment.
 */
internal class SmartCardCreationSubmitAction(
    private val fragment: SmartCardCreationFragment
) : () -> Unit {

    override fun invoke() {
        // The cast throws ClassCastException if the fragment holds a view model of another type.
        val viewModel = fragment.viewModel as SmartCardCreationViewModel

        val successAction = OnSmartCardCreatedAction(viewModel)

        // postValue may be called off the main thread, but it delivers later; if another value is
        // posted before delivery, only the last one is seen.
        viewModel.uiState.postValue(CreationState.Loading)

        viewModel.createSmartCard(successAction, OnSmartCardErrorAction(viewModel))
    }
}
