/*
 * Guards and forwards PIN confirmation of a smart-card deletion request. verifyPin, reached
 * through the base class's sign, first checks in a coroutine that the user is logged in with the
 * very card being deleted. Only then does it hand the PIN and the action's deletion payload to the
 * smart card service, together with the callbacks it received.
 */
package com.selvemex.idk.workflow.action.deletesmartcard.pin

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.LoginConflict
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.launch

internal class DeleteSmartCardPinViewModel(
    val action: NotificationAction.DeleteSmartCard,
    val loginService: LoginService,
    val smartCardService: SmartCardService,
    val smartCardRepository: SmartCardRepository,
    selvemexSDK: SelvemexSDK,
    idkLogger: IDKLogger
) : NotificationActionPinViewModel(selvemexSDK, idkLogger, DeleteSmartCardPinViewModel::class.java.name) {

    override fun verifyPin(pin: String, onSuccess: () -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
        viewModelScope.launch {
            val smartCard = action.smartCardDeletionPayload.smartCard
            // When the check returns false, the coroutine ends without calling onSuccess or
            // onFailure, so pinState keeps its previous value.
            if (isDeleteAllowed(this@DeleteSmartCardPinViewModel, smartCard)) {
                smartCardService.confirmSmartcardDeletion(pin, action.smartCardDeletionPayload, onSuccess, onFailure)
            }
        }
    }

    companion object {
        /**
         * Returns true only when both checks pass: any LoginConflict other than
         * LOGGED_IN_WITH_TO_DELETE_SMART_CARD yields false.
         */
        @JvmStatic
        suspend fun isDeleteAllowed(viewModel: DeleteSmartCardPinViewModel, smartCard: SmartCard): Boolean {
            // Deleting is not allowed while logged out.
            if (viewModel.loginService.isLoggedIn() == false) {
                return false
            }

            // Deleting is only allowed when logged in with the smart card that is to be deleted.
            val registerSmartCard = viewModel.smartCardRepository.fetchDeleteSmartCardLoginStatus(
                smartCard = smartCard)
            return registerSmartCard == LoginConflict.LOGGED_IN_WITH_TO_DELETE_SMART_CARD
        }
    }
}
