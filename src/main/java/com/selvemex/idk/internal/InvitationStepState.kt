package com.selvemex.idk.internal

import com.selvemex.sdk.InvitationPayload

internal class InvitationStepState(
    val invitationPayload: InvitationPayload,
) : StateMachine<InvitationState, Step>() {
    override val stepOrder: List<Class<out InvitationState>> =
        listOf(
            InvitationState.Details::class.java,
            InvitationState.Empty::class.java,
        )

    /**
     * Insertion-ordered and keyed by runtime class, so solving a step again replaces its earlier
     * solution.
     */
    val solutions = LinkedHashMap<Class<out InvitationState>, Step>()

    override fun onStepSolved(step: InvitationState, solution: Step) {
        solutions[step.javaClass] = solution
    }

    override val solvedSteps: Map<Class<out InvitationState>, Step>
        get() = solutions

    /**
     * Details is returned until it has a solution, and Empty from then on.
     */
    override fun nextStep(): InvitationState =
        if (solutions.containsKey(InvitationState.Details::class.java)) {
            InvitationState.Empty
        } else {
            InvitationState.Details(invitationPayload)
        }
}
