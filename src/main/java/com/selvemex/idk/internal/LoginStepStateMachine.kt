/*
 * Decides which login step comes next by keeping an ordered list of step classes and a map from
 * each finished step's class to the solution it produced. handleStep records a solution and
 * appends one or more step classes based on its type, and for login results it goes through
 * addStepForState, which maps a LoginState to a step class. getCurrentStep returns an instance of
 * the first listed class that has no solution yet, or CompletedState once every step is solved.
 * workflowType is shared state: handleStep and getCurrentStep set it, and addStepForState reads it
 * for the Success case. rollbackStep removes the solution of the step before the given one, so
 * that step becomes current again.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.internal.AuthenticationFlowState.AuthenticatorRequired
import com.selvemex.idk.internal.AuthenticationFlowState.CancelledState
import com.selvemex.idk.internal.AuthenticationFlowState.CompletedState
import com.selvemex.idk.internal.AuthenticationFlowState.EnterOtp
import com.selvemex.idk.internal.AuthenticationFlowState.EnterPassword
import com.selvemex.idk.internal.AuthenticationFlowState.FailedState
import com.selvemex.idk.internal.AuthenticationFlowState.FinishedState
import com.selvemex.idk.internal.AuthenticationFlowState.InitialState
import com.selvemex.idk.internal.LoginOutcome.Dismissed
import com.selvemex.idk.internal.LoginOutcome.LoginWithAuthenticator
import com.selvemex.idk.internal.LoginOutcome.LoginWithLocalSmartCard
import com.selvemex.idk.internal.LoginOutcome.Pending
import com.selvemex.idk.internal.ConfirmedScreen.LoginConfirmed
import com.selvemex.idk.internal.SmartCardFlowState.AuthenticatedCreation
import com.selvemex.idk.internal.AuthenticateSolution.Completed
import com.selvemex.idk.internal.AuthenticateSolution.LoginResult
import com.selvemex.idk.internal.AuthenticateSolution.PinSolution
import com.selvemex.idk.internal.CardAction.CardReadError
import com.selvemex.idk.internal.CardAction.CardReadSuccess
import com.selvemex.idk.internal.CardAction.CardRemoved
import com.selvemex.idk.internal.IntroEvent.SmartCardDismissed
import com.selvemex.idk.internal.SmartCardAction.TwoFactorUnlock
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SmartCard

internal class LoginStepStateMachine(
    loginState: LoginState,
    private val email: String
) : StepNavigator<AbstractBaseActivity, ParcelableRecord>() {

    /**
     * Only grows: steps are appended and never removed, and duplicates are possible, so progress
     * is judged by which classes have solutions.
     */
    private val stepTypes = ArrayList<Class<out AbstractBaseActivity>>()
    /**
     * Insertion-ordered and keyed by step class, so a second solution for the same class replaces
     * the first.
     */
    private val solutions = LinkedHashMap<Class<out AbstractBaseActivity>, ParcelableRecord>()
    /**
     * Stays null until a result carries a smart card login status, in which case Success falls
     * into the else branch and completes.
     */
    private var workflowType: LoginMethod? = null

    /**
     * The flow always starts with the step for the initial login state, and an unsupported state
     * throws here, during construction.
     */
    init {
        addStepForState(loginState)
    }

    override fun handleStep(step: AbstractBaseActivity, solution: ParcelableRecord) {
        step as AbstractBaseActivity
        solution as ParcelableRecord

        // Recording the solution first matters: addStepForState in the Success case scans
        // solutions, so the current result is already visible to it.
        solutions[step.javaClass] = solution

        // Solutions of an unlisted type are stored but add no step, so getCurrentStep moves on to
        // whatever step is already listed next.
        when (solution) {
            is PinSolution.UnlockedWithTermsRequired -> stepTypes.add(CardReadSuccess::class.java)
            is PinSolution.AccountDeactivated -> stepTypes.add(CardReadError::class.java)
            is Completed -> stepTypes.add(FinishedState::class.java)
            is LoginResult -> {
                // A null status leaves the previous workflowType in place instead of clearing it.
                solution.smartCardLoginStatus?.let { workflowType = it }
                addStepForState(solution.loginState)
            }
            is LoginOutcome.Result -> {
                solution.smartCardLoginStatus?.let { workflowType = it }
                addStepForState(solution.loginState)
            }
            is Dismissed -> stepTypes.add(AuthenticatedCreation::class.java)
            is LoginWithLocalSmartCard -> stepTypes.add(TwoFactorUnlock::class.java)
            is LoginWithAuthenticator -> stepTypes.add(AuthenticatorRequired::class.java)
            is LoginOutcome.Completed -> stepTypes.add(AuthenticatedCreation::class.java)
            is Pending -> stepTypes.add(CardRemoved::class.java)
            is WorkflowState.Completed -> {
                // A completed workflow may carry an inner PIN solution, which adds the same
                // follow-up steps as when that PIN solution arrives directly.
                solution.solution?.let { solutionState ->
                    when (solutionState) {
                        is PinSolution.AccountDeactivated -> stepTypes.add(CardReadError::class.java)
                        is PinSolution.UnlockedWithTermsRequired -> stepTypes.add(CardReadSuccess::class.java)
                        else -> Unit
                    }
                }
                // This check runs even when the inner solution is null, so a 2FA-with-smart-card
                // workflow always gets an InitialState step appended.
                if (workflowType == LoginMethod.LOG_IN_WITH_2FA_HAS_SC) {
                    stepTypes.add(InitialState::class.java)
                }
            }
        }
    }

    /**
     * Delegates to rollbackStep and reports whether a previous step was reopened.
     */
    override fun goBack(step: AbstractBaseActivity) = rollbackStep(step = step)

    /**
     * Maps a login state to exactly one step class and appends it, or throws
     * IllegalArgumentException for any other state.
     */
    private fun addStepForState(loginState: LoginState) {
        val stepType = when (loginState) {
            is LoginState.PasswordRequired -> EnterPassword::class.java
            is LoginState.OtpRequired -> EnterOtp::class.java
            is LoginState.TermsAgreementRequired -> FailedState::class.java
            is LoginState.AccountDeactivated -> CancelledState::class.java
            is LoginState.Success -> {
                // Collects every TwoFactorRequired state seen so far in LoginOutcome.Result
                // solutions, since their authenticators decide whether a smart card exists.
                val hasTwoFactorSolution = solutions.values
                    .mapNotNull { (it as? LoginOutcome.Result)?.loginState }
                    .filterIsInstance<LoginState.TwoFactorRequired>()

                val authenticators = arrayListOf<Authenticator>()
                hasTwoFactorSolution.forEach {
                    authenticators.addAll(it.authenticators)
                }

                // With no TwoFactorRequired result recorded the list is empty, so this is true;
                // for example, a password-only login that reaches Success has no smart card here.
                val hasNoSmartCard = authenticators.none { it.isSmartCard() }
                // Despite the name, this is true when no SmartCardDismissed solution has been
                // recorded.
                val hasDismissedSolution = solutions.values.none { it is SmartCardDismissed }

                // No smart card authenticator and no dismissed smart card yet: offer creating one
                if (hasNoSmartCard && hasDismissedSolution) {
                    AuthenticatedCreation::class.java
                } else when (workflowType) {
                    LoginMethod.LOG_IN_AUTHENTICATED_SC -> AuthenticatedCreation::class.java
                    LoginMethod.LOG_IN_NEW_SC -> AuthenticatedCreation::class.java
                    LoginMethod.LOG_IN_NO_SC -> AuthenticationFlowState.CompletedState::class.java
                    LoginMethod.LOG_IN_USING_AUTHENTICATOR -> AuthenticatedCreation::class.java
                    LoginMethod.LOG_IN_WITH_2FA_HAS_SC -> InitialState::class.java
                    else -> AuthenticationFlowState.CompletedState::class.java
                }
            }
            is LoginState.SuccessWithMigrationRequired -> AuthenticatedCreation::class.java
            is LoginState.TwoFactorRequired -> AuthenticatorRequired::class.java
            else -> throw java.lang.IllegalArgumentException(
                "LoginState $loginState not supported by this step state machine"
            )
        }

        // Appending after the current steps means the new step becomes current as soon as
        // everything before it has a solution.
        stepTypes.add(stepType)
    }

    /**
     * Returns the live list, so callers see later additions.
     */
    override fun getStepOrder() = stepTypes

    /**
     * Example: with steps [EnterPassword, EnterOtp, AuthenticatedCreation] and the step at index
     * 2, the EnterOtp solution is removed and EnterOtp becomes current again; for index 0 or 1, or
     * a class that is not listed (index -1), nothing is removed and false is returned.
     */
    fun rollbackStep(step: AbstractBaseActivity): Boolean {
        val idx = stepTypes.indexOf(step.javaClass)
        val rollback = idx > 1

        // Only the previous step's solution is cleared; steps appended because of it stay in the
        // list.
        if (rollback) solutions.remove(stepTypes[idx - 1])
        return rollback
    }

    /**
     * Returns the backing map itself, so changes made through it change what getCurrentStep sees.
     */
    override fun getStates(): MutableMap<Class<out AbstractBaseActivity>, ParcelableRecord> = solutions

    /**
     * Scans the steps in order and builds the first one whose class has no recorded solution.
     */
    override fun getCurrentStep(): AbstractBaseActivity {
        val nextStep = stepTypes.firstOrNull { stepType ->
            stepType !in solutions.keys
        } ?: return AuthenticationFlowState.CompletedState

        return when (nextStep) {
            EnterPassword::class.java -> EnterPassword(email)
            EnterOtp::class.java -> EnterOtp(email)
            InitialState::class.java -> InitialState
            TwoFactorUnlock::class.java -> {
                // Reuses the first stored LoginWithLocalSmartCard solution; if none was recorded,
                // first() throws NoSuchElementException.
                val step = solutions.filterValues { it is LoginWithLocalSmartCard }.values.first()
                        as LoginWithLocalSmartCard
                // Reading this step also sets workflowType, so a later Success state is routed by
                // this status.
                workflowType = step.smartCardLoginStatus
                TwoFactorUnlock(step.loginSmartCardAction)
            }
            CardRemoved::class.java -> CardRemoved
            CardReadSuccess::class.java -> CardReadSuccess
            CardReadError::class.java -> CardReadError
            AuthenticatedCreation::class.java -> AuthenticatedCreation(email, SmartCard.Type.PERSONAL_LEVEL_0, LoginConfirmed)
            AuthenticatorRequired::class.java -> {
                // Takes the authenticators from the first recorded TwoFactorRequired result, the
                // one that led to this step.
                val twoFactor = solutions.filterValues { (it as? LoginOutcome.Result)?.loginState is LoginState.TwoFactorRequired }.values.first() as LoginOutcome.Result
                val twoFactorState = twoFactor.loginState as LoginState.TwoFactorRequired
                AuthenticatorRequired(twoFactorState.authenticators)
            }
            CompletedState::class.java -> AuthenticationFlowState.CompletedState
            FinishedState::class.java -> AuthenticationFlowState.FinishedState
            AuthenticatedCreation::class.java -> AuthenticatedCreation(email, SmartCard.Type.PERSONAL_LEVEL_0, LoginConfirmed)
            FailedState::class.java -> AuthenticationFlowState.FailedState
            CancelledState::class.java -> AuthenticationFlowState.CancelledState
            else -> throw IllegalArgumentException("Workflow not supported by this step state machine")
        }
    }
}
