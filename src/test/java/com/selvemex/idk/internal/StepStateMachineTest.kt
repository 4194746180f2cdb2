package com.selvemex.idk.internal

import com.selvemex.idk.internal.WorkflowStep.RenewSmartCardStep
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A push asking to renew a smart card: warning, then the PIN of the card; the renewed card skips
 * the start and confirm steps and leads to verifying it; going back reopens the step before; a
 * failed renewal puts the finish step first.
 */
class StepStateMachineTest {

    private val card = SmartCard(
        id = "card-1",
        description = "Personal card",
        type = SmartCard.Type.PERSONAL_LEVEL_3,
        state = SmartCard.State.ACTIVE,
        pseudonym = "pseudonym-1",
        internalUserId = "user-1",
    )

    private val renewedCard = card.copy(id = "card-2")

    private val payload = NotificationAction.RenewSmartCard.SmartCardRenewalPayload(card)

    private fun renewal() = StepStateMachine(NotificationAction.RenewSmartCard("Renew your card", payload))

    @Test
    fun renewedCardSkipsStartAndConfirmThenBackReopensTheStepBefore() {
        val machine = renewal()
        assertTrue(machine.getCurrentStep() is RenewSmartCardStep.RenewIntroStep)

        machine.handleStep(machine.getCurrentStep(), StepSolution.SuccessSolution.Skipped)
        val pinStep = machine.getCurrentStep()
        assertTrue(pinStep is RenewSmartCardStep.RenewPinStep)
        assertSame(payload, (pinStep as RenewSmartCardStep).renewStep)

        machine.handleStep(pinStep, StepSolution.SuccessSolution.SuccessWithResultSolution.SmartCardRenewedSolution(renewedCard, "12345"))
        val verify = machine.getCurrentStep()
        // The card to verify is the renewed one; its PIN waits for the renewal step.
        assertEquals(renewedCard, (verify as RenewSmartCardStep.VerifySmartCardStep).smartCard)

        // Back from verifying drops the confirm step's solution, so confirming comes again.
        assertTrue(machine.goBack(verify))
        assertTrue(machine.getCurrentStep() is RenewSmartCardStep.RenewConfirmStep)

        // The first step has nothing before it.
        assertFalse(machine.goBack(RenewSmartCardStep.RenewIntroStep(payload)))
    }

    @Test
    fun failedRenewalFinishesBeforeTheNextUnsolvedStep() {
        val machine = renewal()
        machine.handleStep(machine.getCurrentStep(), StepSolution.SuccessSolution.Skipped)

        machine.handleStep(machine.getCurrentStep(), StepSolution.RenewFailureSolution)

        assertSame(WorkflowStep.FinishStep, machine.getCurrentStep())
    }
}
