/*
 * Moves the delete workflow to a DeleteSmartCardPinFragment that slides in from the right,
 * carrying the workflow's current action under the "PAYLOAD" argument key.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvemex.idk.workflow.WorkflowTransition

internal class ShowDeleteSmartCardFragment(private val owner: DeleteSmartCardWorkflow) : () -> Unit {
    override fun invoke() {
        val transition = WorkflowTransition.SlideFromRightTransition
        val payload = owner.action
        val fragment: Fragment = DeleteSmartCardPinFragment()
        fragment.arguments = Bundle().apply { putParcelable("PAYLOAD", payload) }
        owner.fragmentNavigator(FragmentWithStep(fragment, transition))
    }
}
