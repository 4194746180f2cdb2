package com.selvemex.idk.internal

import com.selvemex.idk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class StepMapper(fragmentNavigator: FragmentNavigator) {

    /**
     * Assigning fragmentNavigator to a function type makes every source below call it directly
     * with the fragment to show.
     */
    val navigator: (FragmentWithStep) -> Unit = fragmentNavigator

    /**
     * This when has no else branch, so the compiler rejects any new WorkflowStep subtype until it
     * is mapped here. Renewal branches read the current login state at call time, and each one
     * gets its own new Main-thread scope.
     */
    fun mapStep(step: WorkflowStep): SuspendingEventSource<*> = when (step) {
        WorkflowStep.NoMoreSignsStep -> FragmentWorkflowStep(navigator)

        // EndStep and FinishStep have no screen here and throw IllegalArgumentException, so
        // callers must handle them before mapping.
        WorkflowStep.EndStep, WorkflowStep.FinishStep -> throw IllegalArgumentException("$step is not supported")

        is WorkflowStep.SignWithSmartCardStep -> SignWithSmartCardState(
            signingAction = step.action,
            navigator = navigator,
        )
        is WorkflowStep.LoginSmartCardStep -> LoginSmartCardScreen(
            loginSmartCardState = step.action,
            navigator = navigator,
        )
        is WorkflowStep.RenewSmartCardStep.RenewIntroStep -> RenewSmartCardWarningWorkflow(
            navigator = navigator,
            loginStateHolder = LoginStateHolder.currentLoginState,
            scope = CoroutineScope(Dispatchers.Main),
        )
        is WorkflowStep.RenewSmartCardStep.RenewSmartCardStepHolder -> SmartCardRenewalStep(
            SmartCardRenewalWorkflow(
                smartCard = step.renewStep.smartCardToRenew,
                pin = step.pin,
                requirePin = true,
                abortDialogTitle = R.string.common_close,
                navigator = navigator
            )
        )

        is WorkflowStep.RenewSmartCardStep.RenewPinStep -> SmartCardWorkflowStep(
            smartCard = step.renewStep.smartCardToRenew,
            navigator = navigator,
        )

        is WorkflowStep.RenewSmartCardStep.VerifySmartCardStep -> VerifySmartCardWorkflow(
            navigator = navigator,
            oldSmartCard = step.renewStep.smartCardToRenew,
            newSmartCard = step.smartCard,
            loginStateHolder = LoginStateHolder.currentLoginState,
            scope = CoroutineScope(Dispatchers.Main)
        )
        is WorkflowStep.RenewSmartCardStep.RenewPayloadStep -> LogoutWorkflowAction(
            navigator = navigator,
            loginStateHolder = LoginStateHolder.currentLoginState,
            scope = CoroutineScope(Dispatchers.Main)
        )
        is WorkflowStep.RenewSmartCardStep.RenewStartStep -> SolutionWorkflow(navigator)
        is WorkflowStep.RenewSmartCardStep.RenewConfirmStep -> SolutionWorkflow2(navigator)

        is WorkflowStep.DeleteSmartCardStep -> DeleteSmartCardWorkflow(step.action, navigator)
    }
}
