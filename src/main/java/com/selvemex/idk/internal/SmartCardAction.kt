/*
 * Sealed set of smart-card actions for exhaustive matching: singletons with no data, wrappers
 * around the delete, sign and login notification actions, and a renewal family whose members all
 * carry a renewal payload.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.NotificationAction.LoginSmartCard
import com.selvemex.sdk.NotificationAction.RenewSmartCard.SmartCardRenewalPayload
import com.selvemex.sdk.NotificationAction.SignWithSmartCard
import com.selvemex.sdk.SmartCard

internal sealed class SmartCardAction : AbstractBaseActivity() {

    object NoneAction : SmartCardAction()

    object ClosedAction : SmartCardAction()

    /**
     * Data class, so two DeleteSmartCard values wrapping equal actions are equal.
     */
    data class DeleteSmartCard(val deleteAction: NotificationAction.DeleteSmartCard) : SmartCardAction()

    /**
     * Every renewal step shares the payload field; only the PIN and smart-card steps add data.
     * These are plain classes, so two RenewStartAction instances with the same payload are not
     * equal.
     */
    sealed class RenewSmartCardAction(val payload: SmartCardRenewalPayload) : SmartCardAction() {
        class RenewStartAction(smartCardRenewalPayload: SmartCardRenewalPayload) : RenewSmartCardAction(smartCardRenewalPayload)
        class RenewConfirmAction(smartCardRenewalPayload: SmartCardRenewalPayload) : RenewSmartCardAction(smartCardRenewalPayload)
        class RenewWithPinAction(smartCardRenewalPayload: SmartCardRenewalPayload, val pin: String) : RenewSmartCardAction(smartCardRenewalPayload)
        class RenewWithSmartCardAction(smartCardRenewalPayload: SmartCardRenewalPayload, val smartCard: SmartCard) : RenewSmartCardAction(smartCardRenewalPayload)
        class RenewFailedAction(smartCardRenewalPayload: SmartCardRenewalPayload) : RenewSmartCardAction(smartCardRenewalPayload)
        class RenewRetryAction(smartCardRenewalPayload: SmartCardRenewalPayload) : RenewSmartCardAction(smartCardRenewalPayload)
        class RenewCancelAction(smartCardRenewalPayload: SmartCardRenewalPayload) : RenewSmartCardAction(smartCardRenewalPayload)
    }

    data class Sign(val signAction: SignWithSmartCard) : SmartCardAction()

    data class TwoFactorUnlock(val loginSmartCardAction: LoginSmartCard) : SmartCardAction()

    /**
     * A separate singleton from ClosedAction; the two never compare equal.
     */
    object ClosedCardAction : SmartCardAction()
}
