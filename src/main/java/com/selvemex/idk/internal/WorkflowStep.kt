package com.selvemex.idk.internal

import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.NotificationAction.RenewSmartCard.SmartCardRenewalPayload
import com.selvemex.sdk.SmartCard

/**
 * The steps of a notification action (sign, delete a smart card, second-factor login, renewal,
 * no signatures left) as the notification state machine orders them and its step factory maps
 * them to screens. EndStep ends the flow, FinishStep stops it after a failed renewal.
 */
internal sealed class WorkflowStep : AbstractBaseActivity() {
    object NoMoreSignsStep : WorkflowStep()
    object EndStep : WorkflowStep()
    object FinishStep : WorkflowStep()
    data class SignWithSmartCardStep(val action: NotificationAction.SignWithSmartCard) : WorkflowStep()
    data class DeleteSmartCardStep(val action: NotificationAction.DeleteSmartCard) : WorkflowStep()
    data class LoginSmartCardStep(val action: NotificationAction.LoginSmartCard) : WorkflowStep()

    /**
     * The renewal steps all carry the renewal payload with the card to renew.
     */
    sealed class RenewSmartCardStep(val renewStep: SmartCardRenewalPayload) : WorkflowStep() {
        class RenewIntroStep(renewStep: SmartCardRenewalPayload) : RenewSmartCardStep(renewStep)
        class RenewPinStep(renewStep: SmartCardRenewalPayload) : RenewSmartCardStep(renewStep)
        class RenewStartStep(renewStep: SmartCardRenewalPayload) : RenewSmartCardStep(renewStep)
        class RenewConfirmStep(renewStep: SmartCardRenewalPayload) : RenewSmartCardStep(renewStep)
        class RenewPayloadStep(renewStep: SmartCardRenewalPayload) : RenewSmartCardStep(renewStep)
        class VerifySmartCardStep(renewStep: SmartCardRenewalPayload, val smartCard: SmartCard) : RenewSmartCardStep(renewStep)
        class RenewSmartCardStepHolder(renewStep: SmartCardRenewalPayload, val pin: String) : RenewSmartCardStep(renewStep)
    }
}
