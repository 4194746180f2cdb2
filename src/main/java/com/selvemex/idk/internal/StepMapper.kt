/*
 * Maps each workflow step to the object that runs it, giving every handler the same navigator
 * either directly or through the workflow it wraps. Most handlers are built from the step's own
 * fields. The renewal intro, verify and payload steps also get the login repository from
 * LoginRepositoryProvider and a new main-dispatcher coroutine scope on each call. End and finish
 * steps are rejected.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class StepMapper(fragmentNavigator: FragmentNavigator) {

    /**
     * Held as a plain function type, which compiles only because FragmentNavigator is a subtype of
     * (FragmentWithStep) -> Unit.
     */
    val navigator: (FragmentWithStep) -> Unit = fragmentNavigator

    /**
     * As an expression with no else branch, this when must cover every WorkflowStep case, so a new
     * step type fails to compile until it gets a branch here.
     */
    fun mapStep(step: WorkflowStep): SuspendSource2<*, Any> = when (step) {
        WorkflowStep.NoMoreSignsStep -> FragmentWorkflowStep(navigator)

        // These two steps have no handler, and mapping either one throws IllegalArgumentException
        // naming the step.
        WorkflowStep.EndStep, WorkflowStep.FinishStep -> throw IllegalArgumentException("$step is not supported")

        is WorkflowStep.SignWithSmartCardStep -> SignWithSmartCardState(
            action = step.action,
            fragmentNavigator = navigator,
        )
        is WorkflowStep.LoginSmartCardStep -> LoginSmartCardScreen(
            action = step.action,
            fragmentNavigator = navigator,
        )
        is WorkflowStep.RenewSmartCardStep.RenewIntroStep -> RenewSmartCardWarningWorkflow(
            fragmentNavigator = navigator,
            renewSmartCardActionHandleService = LoginRepositoryProvider.getLoginRepository(),
            coroutineScope = CoroutineScope(Dispatchers.Main),
        )
        is WorkflowStep.RenewSmartCardStep.RenewSmartCardStepHolder -> SmartCardRenewalStep(
            SmartCardRenewalWorkflow(
                smartCard = step.renewStep.smartCardToRenew,
                pin = step.pin,
                forceRenewal = true,
                messageRes = R.string.common_close,
                navigator = navigator
            )
        )

        is WorkflowStep.RenewSmartCardStep.RenewPinStep -> SmartCardWorkflowStep(
            smartCard = step.renewStep.smartCardToRenew,
            fragmentNavigator = navigator,
        )

        is WorkflowStep.RenewSmartCardStep.VerifySmartCardStep -> VerifySmartCardWorkflow(
            fragmentNavigator = navigator,
            smartCardToRenew = step.renewStep.smartCardToRenew,
            smartCardUsedToLogIn = step.smartCard,
            renewSmartCardActionHandleService = LoginRepositoryProvider.getLoginRepository(),
            coroutineScope = CoroutineScope(Dispatchers.Main)
        )
        is WorkflowStep.RenewSmartCardStep.RenewPayloadStep -> LogoutWorkflow(
            fragmentNavigator = navigator,
            renewSmartCardActionHandleService = LoginRepositoryProvider.getLoginRepository(),
            coroutineScope = CoroutineScope(Dispatchers.Main)
        )
        is WorkflowStep.RenewSmartCardStep.RenewStartStep -> SolutionWorkflow(navigator)
        is WorkflowStep.RenewSmartCardStep.RenewConfirmStep -> SolutionWorkflow2(navigator)

        is WorkflowStep.DeleteSmartCardStep -> DeleteSmartCardWorkflow(step.action, navigator)
    }
}
