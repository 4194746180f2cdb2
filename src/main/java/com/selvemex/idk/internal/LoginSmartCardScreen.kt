/*
 * Runs the smart card login step inside a workflow. collectSolutions must run first, because it
 * stores the result holder and opens the unlock screen for the given action. After that, accept
 * takes events from the screens. Scan start, scan cancel and idle events reset the holder. A scan
 * failure or a solve success sets a result. Other events open the success screen or the hash
 * screen.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.NotificationAction

internal class LoginSmartCardScreen(
    private val action: NotificationAction.LoginSmartCard,
    fragmentNavigator: (FragmentWithStep) -> Unit
) : SolutionHandler(fragmentNavigator) {

    /**
     * This stays null until collectSolutions runs. Each requireNotNull below throws
     * IllegalArgumentException if a matching event arrives before that.
     */
    internal var resultCallback: ResultHolder<in StepSolution>? = null

    override fun collectSolutions(
        resultCallback: ResultHolder<in StepSolution>,
        animation: WorkflowTransition
    ) {
        this.resultCallback = resultCallback
        // The unlock fragment reads the action from its arguments under the key
        // LOGIN_SMARTCARD_ACTION, so this key and the fragment's reader must match.
        fragmentNavigator.invoke(
            FragmentWithStep(TwoFactorUnlockFragment().apply {
                arguments = Bundle().apply { putParcelable("LOGIN_SMARTCARD_ACTION", action) }
            },
                animation
            )
        )
    }

    override fun accept(event: Any) {
        // The base class handles the event first. The cases below only add to that handling.
        super.accept(event)
        when (event) {
            is VerificationEvent -> {
                when (event) {

                    VerificationEvent.ScanStarted -> {
                        requireNotNull(resultCallback).reset()
                    }
                    VerificationEvent.ScanCancelled -> {
                        requireNotNull(resultCallback).reset()
                    }

                    VerificationEvent.ScanFailed -> {
                        // A failed scan gives the holder RenewFailureSolution instead of resetting
                        // it, which sends the workflow into the renewal failure path.
                        requireNotNull(resultCallback).set(StepSolution.RenewFailureSolution)
                    }

                    is VerificationEvent.SolutionSuccess -> {
                        fragmentNavigator.invoke(
                            FragmentWithStep(
                                fragment = TwoFactorSuccessFragment().apply {
                                    arguments = Bundle().apply { putParcelable("a", event.solution) }
                                },
                                animation = WorkflowTransition.SlideFromRightTransition
                            )
                        )
                    }

                    is VerificationEvent.HashClicked -> {
                        // onHashClosed is set before navigating, so closing the hash screen leads
                        // to a SubmitAction bound to this handler.
                        onHashClosed = SubmitAction(this)
                        fragmentNavigator.invoke(
                            FragmentWithStep(
                                NotificationActionHashFragment().apply {
                                    arguments = Bundle().apply { putString("a", event.hash) }
                                },
                                WorkflowTransition.SlideFromRightTransition
                            )
                        )
                    }
                }
            }
            is SolveResult3 -> {
                when (event) {
                    SolveResult3.Idle -> {
                        requireNotNull(resultCallback).reset()
                    }
                    is SolveResult3.Success -> {
                        requireNotNull(resultCallback).set(event.solution)
                    }
                }
            }
        }
    }
}
