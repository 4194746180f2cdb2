/*
 * Tracks a notification-driven workflow as an ordered list of step classes and a map of solutions
 * keyed by step class. The list is fixed in init from the kind of NotificationAction. handleStep
 * records each solution and may mark extra steps solved or insert a finish step. getCurrentStep
 * returns the first listed step with no solution, built with data from the action. Callers
 * alternate getCurrentStep and handleStep until EndStep comes back.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.internal.StepSolution.*
import com.selvemex.idk.internal.WorkflowStep.*
import com.selvemex.idk.internal.WorkflowStep.RenewSmartCardStep.*
import com.selvemex.sdk.NotificationAction

/**
 * State Machine that understands how [WorkflowStep] are handled. This knows which [WorkflowStep]s
 * are part of the workflow and how/where to store the [StepSolution]s
 */
internal class StepStateMachine(
    private val action: NotificationAction
) : StateMachine<WorkflowStep, StepSolution>() {

    /**
     * Mutable because a failure can insert FinishStep into it.
     */
    private val steps: ArrayList<Class<out WorkflowStep>>
    /**
     * Insertion-ordered; a step counts as done once its key is present, whatever the solution
     * value.
     */
    private val solutions: MutableMap<Class<out WorkflowStep>, StepSolution>
    /**
     * Created in handleStep from the first successful result that carries both a smart card and a
     * pin, and returned by getCurrentStep for their step classes.
     */
    private lateinit var renewSmartCardStep: RenewSmartCardStep.RenewSmartCardStepHolder
    private lateinit var verifySmartCardStep: RenewSmartCardStep.VerifySmartCardStep

    init {

        solutions = LinkedHashMap()
        // Renewal runs seven steps in this order; the other supported actions run one step each,
        // and any other action is rejected.
        steps = when(action) {
            is NotificationAction.NoMoreSignsAvailable -> {
                arrayListOf(
                    NoMoreSignsStep::class.java
                )
            }

            is NotificationAction.SignWithSmartCard -> {
                arrayListOf(
                    SignWithSmartCardStep::class.java
                )
            }

            is NotificationAction.DeleteSmartCard -> {
                arrayListOf(
                    DeleteSmartCardStep::class.java
                )
            }

            is NotificationAction.LoginSmartCard -> {
                arrayListOf(
                    LoginSmartCardStep::class.java
                )
            }

            is NotificationAction.RenewSmartCard -> {
                arrayListOf(
                    RenewIntroStep::class.java,
                    RenewPinStep::class.java,
                    RenewStartStep::class.java,
                    RenewConfirmStep::class.java,
                    VerifySmartCardStep::class.java,
                    RenewSmartCardStepHolder::class.java,
                    RenewPayloadStep::class.java
                )
            }

            else -> {
                throw IllegalArgumentException("Workflow not supported by this step state machine")
            }
        }
    }

    /**
     * Only valid for a RenewSmartCard action; the cast throws for any other.
     */
    private fun getRenewalPayload(action: NotificationAction) =
        (action as NotificationAction.RenewSmartCard).smartCardRenewalPayload

    override fun handleStep(workflowStep: WorkflowStep, solution: StepSolution) {
        // Recorded first, so a failing step already counts as solved when the insert position for
        // FinishStep is computed below.
        solutions[workflowStep.javaClass] = solution

        if (solution is SuccessSolution) {
            if(solution is SuccessSolution.SuccessWithResultSolution) {
                // Set only once; later results that carry a card and a pin do not replace these
                // steps.
                if (!::verifySmartCardStep.isInitialized && !::renewSmartCardStep.isInitialized) {
                    if (solution.smartCard != null && solution.pin != null) {
                        verifySmartCardStep = RenewSmartCardStep.VerifySmartCardStep(getRenewalPayload(action), requireNotNull(solution.smartCard))
                        renewSmartCardStep = RenewSmartCardStep.RenewSmartCardStepHolder(getRenewalPayload(action), requireNotNull(solution.pin))
                    }
                }

                when(solution){
                    is SuccessSolution.SuccessWithResultSolution.SmartCardRenewedSolution -> {
                        solutions[RenewSmartCardStep.RenewStartStep::class.java] = SuccessSolution.DoneSolution
                        solutions[RenewSmartCardStep.RenewConfirmStep::class.java] = SuccessSolution.SuccessfulVerificationSolution
                    }
                    is SuccessSolution.SuccessWithResultSolution.SmartCardSignedSolution -> {
                        solutions[RenewSmartCardStep.RenewStartStep::class.java] = SuccessSolution.DoneSolution
                    }
                    else -> {}
                }
            } else if(solution is SuccessSolution.DoneSolution) {
                // Done marks the confirm step as verified, whichever step reported it.
                solutions[RenewSmartCardStep.RenewConfirmStep::class.java] = SuccessSolution.SuccessfulVerificationSolution
            }
        }
        else if(solution is RenewFailureSolution) {
            // FinishStep goes in front of the first unsolved step so it becomes current, e.g. a
            // failure on RenewStartStep after intro and pin puts it at index 3, before
            // RenewConfirmStep. With no unsolved step it is appended.
            val index = steps.indexOfFirst { !solutions.containsKey(it) }
            if(index > -1) {
                steps.add(index, FinishStep::class.java)
            }
            else {
                steps.add(FinishStep::class.java)
            }
        }
        else if(solution is CancelSolution) {

        }
        else if(solution is DeleteSolution) {

        }
    }

    override fun getStepOrder(): List<Class<out WorkflowStep>> {
        // The live list, so a FinishStep inserted later is visible to callers holding it.
        return steps
    }

    override fun getStates(): MutableMap<Class<out WorkflowStep>, StepSolution> {
        // The live map; entries a caller adds here also count as solved in getCurrentStep.
        return solutions
    }

    override fun getCurrentStep(): WorkflowStep {
        // The first step class without a solution; when none is left the result is EndStep.
        val stepClass = steps.firstOrNull { !solutions.keys.contains(it) }
        return when(stepClass) {
            null -> {
                EndStep
            }
            NoMoreSignsStep::class.java -> {
                NoMoreSignsStep
            }
            SignWithSmartCardStep::class.java -> {
                SignWithSmartCardStep(action as NotificationAction.SignWithSmartCard)
            }
            DeleteSmartCardStep::class.java -> {
                DeleteSmartCardStep(action as NotificationAction.DeleteSmartCard)
            }
            LoginSmartCardStep::class.java -> {
                LoginSmartCardStep(action as NotificationAction.LoginSmartCard)
            }
            FinishStep::class.java -> {
                FinishStep
            }
            RenewIntroStep::class.java -> {
                RenewIntroStep(getRenewalPayload(action))
            }
            RenewPinStep::class.java -> {
                RenewPinStep(getRenewalPayload(action))
            }
            RenewStartStep::class.java -> {
                RenewStartStep(getRenewalPayload(action))
            }
            RenewConfirmStep::class.java -> {
                RenewConfirmStep(getRenewalPayload(action))
            }
            VerifySmartCardStep::class.java -> {
                // Needs the field that handleStep sets before this step is reached.
                verifySmartCardStep
            }
            RenewSmartCardStepHolder::class.java -> {
                renewSmartCardStep
            }
            RenewPayloadStep::class.java -> {
                RenewPayloadStep(getRenewalPayload(action))
            }
            else -> {
                throw IllegalArgumentException("Workflow not supported by this step state machine")
            }
        }

    }

}
