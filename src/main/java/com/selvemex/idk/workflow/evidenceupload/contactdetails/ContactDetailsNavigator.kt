/*
 * Connects the workflow to the contact details screen: subscribe stores the callback and shows the
 * fragment with a slide-from-right transition, and accept routes the fragment's events to that
 * callback. Success passes on the entered contact details and Back resets the callback. Events of
 * other types are ignored, and a ContactDetailsEvent arriving before subscribe makes
 * requireNotNull throw.
 */
package com.selvemex.idk.workflow.evidenceupload.contactdetails

import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.NotificationMethod

internal class ContactDetailsNavigator(
  private val notificationMethods: List<NotificationMethod>,
  private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<UploadStep.ContactDetails>() {
  private var solutionCallback: ResumableSolutionCallback<in UploadStep.ContactDetails>? = null

  override fun subscribe(solutionCallback: ResumableSolutionCallback<in UploadStep.ContactDetails>) {
    this.solutionCallback = solutionCallback
    fragmentNavigator(
      FragmentWithStep(
        ContactDetailsFragment.create(notificationMethods),
        WorkflowTransition.SlideFromRightTransition
      )
    )
  }

  override fun accept(event: Any) {
    if (event !is ContactDetailsEvent) return
    when (event) {
      ContactDetailsEvent.Back -> requireNotNull(solutionCallback).reset()
      is ContactDetailsEvent.Success -> requireNotNull(solutionCallback).onSolution(event.solution)
    }
  }
}
