package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

/**
 * The outcomes of notification action steps, recorded by the notification state machine: a
 * renewal or signature that succeeded (with the card and PIN when the step unlocked one), a
 * failed renewal, a cancelled step, or a deletion with the hash to sign.
 */
sealed interface StepSolution : Solution {
    data class CancelSolution(val reason: String?) : StepSolution
    data class DeleteSolution(val hashToSign: String) : StepSolution
    object RenewFailureSolution : StepSolution

    sealed interface SuccessSolution : StepSolution {
        object DoneSolution : SuccessSolution
        object SuccessfulVerificationSolution : SuccessSolution
        object Skipped : SuccessSolution

        sealed class SuccessWithResultSolution(open val smartCard: SmartCard?, open val pin: String?) : SuccessSolution {
            data class SmartCardRenewedSolution(override val smartCard: SmartCard, override val pin: String) : SuccessWithResultSolution(smartCard, pin)
            data class AccountDeactivated(override val smartCard: SmartCard, override val pin: String) : SuccessWithResultSolution(smartCard, pin)
            data class SmartCardSignedSolution(override val smartCard: SmartCard? = null, override val pin: String? = null) : SuccessWithResultSolution(smartCard, pin)
        }
    }
}
