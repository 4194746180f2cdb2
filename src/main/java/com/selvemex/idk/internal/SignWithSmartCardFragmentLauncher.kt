/*
 * Each call builds a new SignWithSmartCardFragment, stores state.action as a Parcelable under
 * "PAYLOAD" in its arguments, and passes it with a slide-from-right transition to
 * state.fragmentNavigator.
 */
package com.selvemex.idk.internal

import android.os.Bundle

import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Opens the sign-with-smart-card screen for the held payload.
 */
internal class SignWithSmartCardFragmentLauncher(
    private val state: SignWithSmartCardState
): Function0<Unit> {

    override fun invoke() = state.fragmentNavigator(
        FragmentWithStep(
            SignWithSmartCardFragment().apply {
                arguments = Bundle().apply { putParcelable("PAYLOAD", state.action) }
            },
            WorkflowTransition.SlideFromRightTransition
        )
    )
}
