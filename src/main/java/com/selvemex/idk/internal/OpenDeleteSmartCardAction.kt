/*
 * Invoking it builds a PIN fragment carrying the host's action under key PAYLOAD and navigates
 * there sliding from the left.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition

internal class OpenDeleteSmartCardAction(private val host: DeleteSmartCardWorkflow) : () -> Unit by {
    val fragment = DeleteSmartCardPinFragment()
    fragment.arguments = Bundle().apply { putParcelable("PAYLOAD", host.action) }
    host.fragmentNavigator(FragmentWithStep(fragment, WorkflowTransition.SlideFromLeftTransition))
}
