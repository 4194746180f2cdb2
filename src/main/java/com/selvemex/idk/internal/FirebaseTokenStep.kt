/*
 * A SmartCardPinFlow step that always forces a new PIN. It shows RegisterConfirmedFragment to
 * collect the solution, then AuthenticatedSmartCardCreationFragment to create the card. Events
 * arrive through accept: verification results drive the inherited solutionCallback, while workflow
 * events drive the callback stored by startSolutionFlow. So startSolutionFlow must run before any
 * WorkflowEvent arrives.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.WorkflowEvent
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import com.selvemex.sdk.SmartCard

internal class FirebaseTokenStep(
    viewConfig: ConfirmedScreen,
    type: SmartCard.Type,
    email: String,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SmartCardPinFlow(
    viewConfig = viewConfig,
    type = type,
    email = email,
    fragmentNavigator = fragmentNavigator,
    forceNewPin = true
) {
  /**
   * Null until startSolutionFlow sets it; a WorkflowEvent arriving before then makes
   * requireNotNull throw IllegalArgumentException.
   */
  private var emailCallback: ResultHolder<in String>? = null
  override fun startSolutionFlow(callback: ResultHolder<String>, viewConfig: ConfirmedScreen) {
    emailCallback = callback
    fragmentNavigator(
        FragmentWithStep(
            fragment = RegisterConfirmedFragment().apply {
              arguments = Bundle().apply {
                // The confirmed fragment finds its screen config under this key.
                putParcelable("✨", viewConfig)
              }
            },
            animation = WorkflowTransition.SlideFromRightTransition
        )
    )
  }

  override fun startPinCreation(
      name: String,
      type: SmartCard.Type,
      pin: String,
      firebaseToken: String
  ) {
    fragmentNavigator(
        FragmentWithStep(
            fragment = AuthenticatedSmartCardCreationFragment().apply {
              arguments = Bundle().apply {
                putParcelable("❤️", SmartCardCreationInfo(name, type, pin, firebaseToken))
              }
            },
            animation = WorkflowTransition.SlideFromRightTransition
        )
    )
  }

  /**
   * The superclass sees the event first; events of other types are then ignored here.
   */
  override fun accept(event: Any) {
    super.accept(event)
    when (event) {
      is VerificationResult -> {
        when (event) {
          VerificationResult.Initial -> {
            requireNotNull(solutionCallback).isReady()
          }
          VerificationResult.Unsolved -> {
            requireNotNull(solutionCallback).reset()
          }
          is VerificationResult.Success -> {
            requireNotNull(solutionCallback).onSolution(event.solution)
          }
        }
      }
      is WorkflowEvent -> {
        when (event) {
          // Continue clears the stored callback, while Success completes it with the event's
          // solution.
          WorkflowEvent.Continue -> requireNotNull(emailCallback).reset()
          is WorkflowEvent.Success -> requireNotNull(emailCallback).set(event.solution)
        }
      }
    }
  }
}
