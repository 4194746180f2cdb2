/*
 * Turns an invitation state into an InvitationStep that navigates with the given fragment
 * navigator. Only Details is mapped; Empty throws IllegalArgumentException.
 */
package com.selvemex.idk.internal

internal class StepNavigationMapper(
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) {

    fun mapStep(step: InvitationState): InvitationStep {
        return when (step) {
            is InvitationState.Details -> InvitationStep(step.invitationPayload, fragmentNavigator)
            is InvitationState.Empty -> throw IllegalArgumentException("$step is not supported")
        }
    }

}
