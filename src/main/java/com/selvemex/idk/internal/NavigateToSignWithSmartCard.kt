/*
 * When invoked, opens the sign-with-smart-card screen for the holder's action payload, sliding in
 * from the left.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class NavigateToSignWithSmartCard(
    private val state: SignPayloadHolder
) : () -> Unit {
    override fun invoke() {
        // The holder supplies both the navigator and the payload that is passed to the new
        // fragment.
        state.fragmentNavigator(
            FragmentWithStep(
                fragment = SignWithSmartCardFragment.newInstance(
                    payload = state.action
                ),
                transition = WorkflowTransition.SlideFromLeftTransition
            )
        )
    }
}
