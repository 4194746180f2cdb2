/*
 * A SmartCardPinFlow step for a given SmartCardPayload. It needs no screen for the solution: it
 * hands back the supplied Firebase token at once, then opens AnonymousSmartCardCreationFragment
 * carrying the payload and the creation info. Card type and email come from the payload, and
 * returnResult sets forceNewPin.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

internal class SmartCardPayloadStep(
    returnResult: Boolean,
    private val payload: SmartCardPayload,
    private val firebaseToken: String,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SmartCardPinFlow(
    viewConfig = ConfirmedScreen.RegisterConfirmed,
    type = payload.type,
    email = payload.desc,
    fragmentNavigator = fragmentNavigator,
    forceNewPin = returnResult
) {
  /**
   * Completes the callback immediately with the constructor's token, without showing a screen.
   */
  override fun startSolutionFlow(callback: ResultHolder<String>, viewConfig: ConfirmedScreen) {
    callback.set(firebaseToken)
  }

  override fun startPinCreation(
      name: String,
      type: SmartCard.Type,
      pin: String,
      firebaseToken: String
  ) {
    fragmentNavigator(
        FragmentWithStep(
            fragment = AnonymousSmartCardCreationFragment().apply {
              arguments = Bundle().apply {
                putParcelable("⭐", payload)
                putParcelable("❤️", SmartCardCreationInfo(name, type, pin, firebaseToken))
              }
            },
            animation = WorkflowTransition.SlideFromRightTransition
        )
    )
  }

  /**
   * After the superclass: UnsolvedResult marks solutionCallback ready, EmptyResult resets it, and
   * Success passes on the solution. requireNotNull throws if the callback is unset.
   */
  override fun accept(event: Any) {
    super.accept(event)
    when (event) {
      is SolverResult -> {
        when (event) {
          SolverResult.UnsolvedResult -> {
            requireNotNull(solutionCallback).isReady()
          }
          SolverResult.EmptyResult -> {
            requireNotNull(solutionCallback).reset()
          }
          is SolverResult.Success -> {
            requireNotNull(solutionCallback).onSolution(event.solution)
          }
        }
      }
    }
  }
}
