/*
 * Maps each AuthenticationFlowState to the object that runs that step. Every step is built with
 * the single FragmentNavigator passed to the constructor. The OTP and password steps also receive
 * the email carried by their state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordSolution

internal class WorkflowStepMapper(fragmentNavigator: FragmentNavigator) {

    val navigator = fragmentNavigator

    fun createStep(step: AuthenticationFlowState): SuspendingEventSource<LoginOutcome> {
        // The when has no else branch and is returned as a value, so a new state stops compilation
        // until it is mapped here.
        return when (step) {
            AuthenticationFlowState.InitialState -> NavigationStep(navigator)
            // FinishedState and CompletedState get no step and throw IllegalArgumentException, so
            // callers must not pass them.
            AuthenticationFlowState.FinishedState -> throw IllegalArgumentException("$step is not supported")
            AuthenticationFlowState.CompletedState -> throw IllegalArgumentException("$step is not supported")
            AuthenticationFlowState.FailedState -> NavigationStepSolver(navigator)
            AuthenticationFlowState.CancelledState -> SignSolutionStep(navigator)
            is AuthenticationFlowState.AuthenticatorRequired -> AuthenticationFlow(
                authenticators = step.authenticators,
                fragmentNavigator = navigator
            )

            is AuthenticationFlowState.EnterOtp -> EmailStepHandler(
                email = step.email,
                fragmentNavigator = navigator
            )

            is AuthenticationFlowState.EnterPassword -> EnterPasswordSolution(
                email = step.email,
                fragmentNavigator = navigator
            )
        }
    }

}
