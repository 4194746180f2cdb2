/*
 * Two-step state machine for an invitation: the Details step comes first, and once a solution for
 * Details is recorded the current step becomes Empty. handleStep stores each solution in an
 * insertion-ordered map keyed by step class, replacing an earlier one for that class, and
 * getStates returns that same map.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.InvitationPayload

internal class InvitationStepState(
    val invitationPayload: InvitationPayload,
) : StateMachine<InvitationState, Solution>() {
    override fun getStepOrder(): List<Class<out InvitationState>> =
        listOf(
            InvitationState.Details::class.java,
            InvitationState.Empty::class.java,
        )

    val solutions = LinkedHashMap<Class<out InvitationState>, Solution>()

    override fun handleStep(step: InvitationState, solution: Solution) {
        solutions[step.javaClass] = solution
    }

    override fun getStates(): MutableMap<Class<out InvitationState>, Solution> = solutions

    override fun getCurrentStep(): InvitationState =
        if (solutions.containsKey(InvitationState.Details::class.java)) {
            InvitationState.Empty
        } else {
            InvitationState.Details(invitationPayload)
        }
}
