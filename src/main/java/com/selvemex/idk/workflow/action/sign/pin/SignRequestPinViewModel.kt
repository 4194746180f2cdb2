/*
 * Handles PIN entry for signing a notification's payload with a smartcard. Construction starts a
 * check of the payload's card against the last used one, and posts a warning step to
 * warningMessage when the card or its user has changed. verifyPin hands the PIN and payload to the
 * smart card service, wrapping the success and failure callbacks.
 */
package com.selvemex.idk.workflow.action.sign.pin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.ErrorForwarder2
import com.selvemex.idk.internal.PinActionCallback
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinFailureCallback
import com.selvemex.idk.workflow.action.pin.PinSuccessCallback
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SignRequestPinViewModel(
  val smartCardService: SmartCardService,
  val smartCardRepository : SmartCardRepository,
  val payload: NotificationAction.SignWithSmartCard,
  selvemexSDK: SelvemexSDK,
  idkLogger: IDKLogger
) : NotificationActionPinViewModel(
  selvemexSDK,
  idkLogger,
  SignRequestPinViewModel::class.java.name
) {

  val warningMessage = MutableLiveData<PinSignStep>()

  init {
    checkForWarningMessage(payload.signPayload.smartCard)
  }

  override fun verifyPin(pin: String, onSuccess: PinSuccessCallback, onFailure: PinFailureCallback) {
    smartCardService.signWithPin(pin, payload.signPayload, PinActionCallback(onSuccess), ErrorForwarder2(onFailure))
  }

  /**
   * Compares the given smartcard with the last used one.
   * A new smartcard of the same user and a smartcard of another user each post their own warning.
   * */
  fun checkForWarningMessage(smartCard: SmartCard) {
    viewModelScope.launch {
      // Only the repository read runs on the IO dispatcher. The rest resumes on the view-model
      // scope's main dispatcher, where setting LiveData values is allowed.
      val lastUsedSmartCard = withContext(Dispatchers.IO) {
        smartCardRepository.fetchLastUsedSmartCard()
      }

      // Without a last used card, no warning is posted.
      lastUsedSmartCard ?: return@launch

      val isSmartCardUpdated = lastUsedSmartCard.id != smartCard.id
      val userHasSameId = lastUsedSmartCard.userId == smartCard.userId

      // For example, if the last card is A of user U, a new card B of U posts PinConfirmStep, any
      // card of user V posts PinEntryStep, and card A of U posts nothing.
      if (isSmartCardUpdated && userHasSameId) {
        warningMessage.value = PinSignStep.PinConfirmStep.INSTANCE
      } else if (!userHasSameId) {
        warningMessage.value = PinSignStep.PinEntryStep.INSTANCE
      }
    }
  }
}
