/*
 * Runs a multi-step login by choosing which screen to show from a list of authenticators and
 * routing each screen's result event either to another screen or to a stored callback. subscribe
 * must be called first: it stores the callback and opens the first screen. accept then sends each
 * event, by its type, to a handler. Each handler either builds a fragment with its arguments and
 * passes it to fragmentNavigator, or ends the step by calling reset, isReady or onSolution on the
 * callback. Fragments read their arguments under the short keys "a", "b" and "c".
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.utils.BiometricAuthenticationFeatureFlags
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.WorkflowTransition.SlideFromLeftTransition
import com.selvemex.idk.workflow.WorkflowTransition.SlideFromRightTransition
import com.selvemex.idk.workflow.locallogin.remotesmartcard.LoginResult as LocalLoginResultEvent
import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.Authenticator.AuthenticatorType.SMS
import com.selvemex.sdk.Authenticator.AuthenticatorType.TWOFACTOR
import com.selvemex.sdk.TOTPDetails

/**
 * The constructor list is kept only after filtering, and every screen and size check below uses
 * the filtered list. fragmentNavigator receives each new fragment together with the transition
 * that shows it.
 */
internal class AuthenticationFlow(authenticators: List<Authenticator>, private val fragmentNavigator: (FragmentWithStep) -> Unit) :
    SuspendingEventSource<LoginOutcome>() {
    // Biometric authenticators are only offered when the feature flag is enabled
    private val authenticators = if (!BiometricAuthenticationFeatureFlags.isEnabled)
        authenticators.filterNot { it.isBiometric() } else authenticators

    /**
     * Stays null until subscribe runs, so an event handled before that fails requireNotNull with
     * IllegalArgumentException. A later subscribe replaces the callback.
     */
    private var solutionCallback: ResumableSolutionCallback<in LoginOutcome>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in LoginOutcome>) {
        this.solutionCallback = solutionCallback

        // Counts only after filtering. For example, with the flag off, a single biometric
        // authenticator leaves an empty list, firstOrNull gives null, and the authenticator list
        // is shown with nothing in it.
        if (authenticators.size <= 1) {
            // a single authenticator is opened directly
            val authenticator = authenticators.firstOrNull()
            // A TOTP or SMS authenticator opens its entry screen at once, with a null login method
            // because no earlier step supplied one.
            if (authenticator != null &&
                ((authenticator.authenticatorType == TWOFACTOR) || (authenticator.authenticatorType == SMS))) {
                navigateToAuthenticator(authenticator, null)
            } else if (authenticator?.isSmartCard() == true) {
                // The smart card screen gets the chosen authenticator under "a" and the whole
                // filtered list under "b".
                val newFragment = RemoteSmartCardLoginFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("a", authenticator)
                        putParcelableArray("b", this@AuthenticationFlow.authenticators.toTypedArray())
                    }
                }

                fragmentNavigator(
                    FragmentWithStep(
                        newFragment,
                        SlideFromRightTransition
                    ))
            }else {
                // A single authenticator that is not TOTP, SMS or smart card still goes through
                // the list screen, as a list of one.
                showAuthenticatorList(SlideFromRightTransition)
            }
        } else {
            showAuthenticatorList(SlideFromRightTransition)
        }
    }

    /**
     * Events of any other type are ignored. LoginResult here is a different type from
     * LocalLoginResultEvent, which is the remote smart card LoginResult imported under an alias.
     */
    override fun accept(event: Any) {
        when (event) {
            is LocalLoginResult -> onLocalLoginResultEvent(event)
            is SolutionState5 -> onSolutionState5Event(event)
            is LoginResult -> onLoginResultEvent(event)
            is SolutionState4 -> onSolutionState4Event(event)
            is LocalLoginResultEvent -> onRemoteSmartCardLoginResultEvent(event)
        }
    }

    private fun onLocalLoginResultEvent(event: LocalLoginResult) {
        when (event) {
            LocalLoginResult.Cancelled -> {
                requireNotNull(solutionCallback).reset()
            }
            // With several authenticators the user goes back to the list, sliding in from the
            // left. With one there is no list to return to, so the callback is told it is ready.
            // Pending and NoSmartCardOutcome below follow the same rule.
            LocalLoginResult.Idle -> {
                if (authenticators.size > 1) {
                    showAuthenticatorList(SlideFromLeftTransition)
                } else {
                    requireNotNull(solutionCallback).isReady()
                }
            }
            is LocalLoginResult.Success -> {
                // A TOTPOnDevice outcome does not end the login. It opens the TOTP selection
                // screen with the authenticator and smart card status. Any other outcome is
                // delivered as the solution.
                when (val solution = event.solution) {
                    is LoginOutcome.TOTPOnDevice -> {
                        val newFragment = SelectTotpFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("a", event.authenticator)
                                putSerializable("b", event.smartCardLoginStatus)
                            }
                        }
                        fragmentNavigator(FragmentWithStep(newFragment, SlideFromRightTransition))
                    }
                    else -> requireNotNull(solutionCallback).onSolution(solution)
                }
            }
        }
    }

    private fun onSolutionState5Event(event: SolutionState5) {
        when (event) {
            SolutionState5.Failed -> {
                requireNotNull(solutionCallback).reset()
            }
            SolutionState5.Pending -> {
                if (authenticators.size > 1) {
                    showAuthenticatorList(SlideFromLeftTransition)
                } else {
                    requireNotNull(solutionCallback).isReady()
                }
            }
            is SolutionState5.Success -> {
                requireNotNull(solutionCallback).onSolution(event.solution)
            }
        }
    }

    /**
     * Back and Success both reopen the TOTP entry screen from the left. Back passes null details
     * so the screen starts empty, while Success passes the returned details in. Both carry the
     * smart card status along as the login method.
     */
    private fun onLoginResultEvent(event: LoginResult) {
        when (event) {
            LoginResult.Cancelled -> requireNotNull(solutionCallback).reset()
            is LoginResult.Back ->
                showTotpFragment(
                    event.authenticator,
                    null,
                    SlideFromLeftTransition,
                    event.smartCardLoginStatus
                )
            is LoginResult.Success ->
                showTotpFragment(
                    event.authenticator,
                    event.solution,
                    SlideFromLeftTransition,
                    event.smartCardLoginStatus
                )
        }
    }

    private fun onSolutionState4Event(event: SolutionState4) {
        when (event) {
            // Empty maps to isReady and Loading maps to reset on the callback.
            SolutionState4.SolutionStateEmpty ->  requireNotNull(solutionCallback).isReady()
            SolutionState4.SolutionStateLoading -> requireNotNull(solutionCallback).reset()
            is SolutionState4.Success -> {
                val solution = event.solution
                // An outcome naming another authenticator leads to that authenticator's screen,
                // with its smart card status as the login method. Only other outcomes finish the
                // login.
                if (solution is LoginOutcome.LoginWithAuthenticator) {
                    navigateToAuthenticator(solution.authenticator, solution.smartCardLoginStatus)
                } else {
                    requireNotNull(solutionCallback).onSolution(solution)
                }
            }

        }
    }

    private fun onRemoteSmartCardLoginResultEvent(event: LocalLoginResultEvent) {
        when (event) {
            LocalLoginResultEvent.UnsolvedOutcome -> {
                requireNotNull(solutionCallback).reset()
            }
            LocalLoginResultEvent.NoSmartCardOutcome -> {
                if (authenticators.size > 1) {
                    showAuthenticatorList(SlideFromLeftTransition)
                } else {
                    requireNotNull(solutionCallback).isReady()
                }
            }
            is LocalLoginResultEvent.Success -> {
                requireNotNull(solutionCallback).onSolution(event.solution)
            }
        }
    }

    /**
     * Shows the list of authenticators to choose from.
     */
    private fun showAuthenticatorList(transition: WorkflowTransition) {
        // Only the filtered list is offered, so biometric authenticators are hidden while the flag
        // is off.
        val newFragment = Select2FAFragment().apply {
            arguments = Bundle().apply {
                putParcelableArray(
                    "a",
                    authenticators.toTypedArray()
                )
            }
        }
        fragmentNavigator(FragmentWithStep(newFragment, transition))
    }

    /**
     * The three type checks are separate ifs, not else-if branches. An authenticator that is
     * neither TOTP, SMS nor a smart card causes no navigation.
     */
    private fun navigateToAuthenticator(authenticator: Authenticator, loginMethod: LoginMethod?) {
        if (authenticator.authenticatorType == TWOFACTOR) {
            showTotpFragment(authenticator, null, SlideFromRightTransition, loginMethod)
        }
        if (authenticator.authenticatorType == SMS) {
            val newFragment = EnterSmsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("a", authenticator)
                    putSerializable("b", loginMethod)
                }
            }
            fragmentNavigator(FragmentWithStep(newFragment, SlideFromRightTransition))
        }
        if (authenticator.isSmartCard()) {
            val newFragment = RemoteSmartCardLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("a", authenticator)
                    putParcelableArray("b", this@AuthenticationFlow.authenticators.toTypedArray())
                }
            }
            fragmentNavigator(
                FragmentWithStep(
                    newFragment,
                    SlideFromRightTransition
                ))
        }
    }

    /**
     * details is null when the screen opens without earlier input. The nullable loginMethod is
     * stored as a Serializable under "c".
     */
    private fun showTotpFragment(
        authenticator: Authenticator,
        details: TOTPDetails?,
        transition: WorkflowTransition,
        loginMethod: LoginMethod?
    ) {
        val newFragment = EnterTotpFragment().apply {
            arguments = Bundle().apply {
                putParcelable("a", authenticator)
                putParcelable("b", details)
                putSerializable("c", loginMethod)
            }
        }
        fragmentNavigator(FragmentWithStep(newFragment, transition))
    }
}
