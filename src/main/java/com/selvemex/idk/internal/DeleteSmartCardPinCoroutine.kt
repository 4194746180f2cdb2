/*
 * Deletes a smart card through smartCardService and reports the outcome to the caller's callbacks.
 * On success it logs out first when checkSmartCardDeletion returned true, and then calls
 * onSuccess; any error goes straight to onError.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.deletesmartcard.pin.DeleteSmartCardPinViewModel
import com.selvemex.sdk.SelvemexSDKError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteSmartCardPinCoroutine(private val viewModel: DeleteSmartCardPinViewModel,
                                           private val smartCardId: String,
                                           private val onSuccess: () -> Unit,
                                           private val onError: (error: SelvemexSDKError) -> Unit) {

    suspend fun run() {
        // The check runs on the IO dispatcher and finishes before deletion is requested, so its
        // result is taken before the card is removed.
        val isLastSmartCard = withContext(Dispatchers.IO) {
            viewModel.checkSmartCardDeletion(viewModel.deletionState.smartCardDeletionPayload.smartCard)
        }

        viewModel.smartCardService.confirmSmartcardDeletion(smartCardId, viewModel.deletionState.smartCardDeletionPayload, {
            if (isLastSmartCard) {
                viewModel.logoutService.logout()
            }
            onSuccess()
        }, {
            onError(it)
        })
    }

}
