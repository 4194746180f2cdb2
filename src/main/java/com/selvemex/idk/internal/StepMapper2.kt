/*
 * Maps each CardAction to the workflow step that handles it, and hands the one FragmentNavigator
 * it holds to every step it builds.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R
import com.selvemex.idk.workflow.WorkflowTransition

internal class StepMapper2(private val fragmentNavigator: FragmentNavigator) {

    fun createStep(step: CardAction): SuspendSource2<*, Any> = when (step) {
        is CardAction.AuthenticatorUnlock -> AuthenticateWorkflow(
            defaultSmartCard = step.smartCard,
            fragmentNavigator = fragmentNavigator,
        )
        // open renewal screen
        is CardAction.CheckAuthenticatorExpirationDate -> SmartCardRenewalStarter(
            SmartCardRenewalWorkflow(
                step.smartCard,
                step.pin,
                false,
                R.string.common_continue,
                fragmentNavigator,
            ),
        )
        // CardRemoved gets a navigator backed by the shared smartCardRepository that enters with a
        // slide-from-right transition.
        CardAction.CardRemoved -> UnlockSmartCardNavigator(
            fragmentNavigator = fragmentNavigator,
            smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
            initialAnimation = WorkflowTransition.SlideFromRightTransition
        )
        CardAction.CardReadError -> SolutionStepHandler(
            fragmentNavigator,
        )
        CardAction.CardReadSuccess -> SolutionCallbackHandler(
            fragmentNavigator,
        )
        // CardInserted and CardReset have no step; passing either throws IllegalArgumentException,
        // so callers must not map them here.
        CardAction.CardInserted, CardAction.CardReset -> throw IllegalArgumentException("$step is not supported")
    }
}
