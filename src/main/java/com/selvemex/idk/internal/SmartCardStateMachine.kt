/*
 * Tracks a smart card login as an ordered list of step classes plus a map of recorded solutions
 * keyed by step class. Each handleStep stores the solution and may append a follow-up step class,
 * chosen by the kind of solution. getCurrentStep returns the first listed class that has no
 * solution, built as a concrete step, or CardInserted once every class is solved.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SmartCard

/**
 * A state machine for tracking the state of a smart card authentication flow and returning the next step.
 */
internal class SmartCardStateMachine(
  private val smartCard: SmartCard?,
) : StateMachine<CardAction, AuthenticateSolution>() {

  private val solutions = mutableMapOf<Class<out CardAction>, AuthenticateSolution>()

  /**
   * Created once, from the first PIN solution that is recorded.
   */
  private lateinit var checkAuthenticatorExpirationDateStep: CardAction.CheckAuthenticatorExpirationDate

  /**
   * Step classes in execution order; further steps are appended as solutions are recorded.
   */
  private val stepClasses = mutableListOf<Class<out CardAction>>(
    CardAction.AuthenticatorUnlock::class.java
  )

  override fun handleStep(step: CardAction, solution: AuthenticateSolution) {
    solutions[step::class.java] = solution

    // At most one follow-up class is appended per call; if a class repeats in the list,
    // getCurrentStep skips the solved copy because it checks the map by class.
    if (solution is AuthenticateSolution.PinSolution.UnlockedWithTermsRequired) {
      stepClasses += CardAction.CardReadSuccess::class.java
    } else if (solution is AuthenticateSolution.PinSolution.AccountDeactivated) {
      stepClasses += CardAction.CardReadError::class.java
    } else if (solution is AuthenticateSolution.Completed) {
      stepClasses += CardAction.CardReset::class.java
    } else if (solution is AuthenticateSolution.LoginResult && solution.loginState == LoginState.AccountDeactivated) {
      stepClasses += CardAction.CardReadError::class.java
    }

    // The isInitialized check means the expiration step is created and appended only once; a later
    // PinSolution only updates its map entry.
    if (solution is AuthenticateSolution.PinSolution && !::checkAuthenticatorExpirationDateStep.isInitialized) {
      checkAuthenticatorExpirationDateStep = CardAction.CheckAuthenticatorExpirationDate(solution.smartCard, solution.pin)
      stepClasses += CardAction.CheckAuthenticatorExpirationDate::class.java
    }
  }

  override fun getStepOrder(): List<Class<out CardAction>> = stepClasses

  override fun getStates(): MutableMap<Class<out CardAction>, AuthenticateSolution> = solutions

  /**
   * Starting from [AuthenticatorUnlock], a Completed solution for it appends CardReset, and the
   * first unsolved class is then CardReset, so CardReset is returned.
   */
  override fun getCurrentStep(): CardAction =
    when (stepClasses.firstOrNull { it !in solutions }) {
      // Every step has a solution.
      null -> CardAction.CardInserted
      CardAction.AuthenticatorUnlock::class.java -> CardAction.AuthenticatorUnlock(smartCard)
      CardAction.CardReadSuccess::class.java -> CardAction.CardReadSuccess
      CardAction.CardReadError::class.java -> CardAction.CardReadError
      CardAction.CardReset::class.java -> CardAction.CardReset
      CardAction.CheckAuthenticatorExpirationDate::class.java -> {
        checkAuthenticatorExpirationDateStep
      }

      else -> throw IllegalArgumentException("Workflow not supported by this step state machine")
    }

}
