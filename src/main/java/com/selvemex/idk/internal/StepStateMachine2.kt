package com.selvemex.idk.internal

/**
 * Resolves the current step from the single supported workflow: ActionFactoryAlternate until its
 * solution is recorded, then ActionFactoryDefault.
 */
class StepStateMachine2 : StateMachine() {

    val supportedWorkflows: List<Class<ActionFactoryAlternate>> = listOf(ActionFactoryAlternate::class.java)

    val solutionsByStep = LinkedHashMap<Class<out ActionFactory>, Solution>()

    var lastSolutionSucceeded = false

    override fun recordSolution(step: Step, solution: StepSolution) {
        // Keyed by the step's runtime class, so a second solution for the same step overwrites the
        // first and keeps its original insertion position.
        solutionsByStep[(step as ActionFactory)::class.java] = solution as Solution
        // Any other solution type leaves lastSolutionSucceeded unchanged.
        when (solution) {
            is FailedSolution -> lastSolutionSucceeded = false
            is DefaultSingletonProvider -> lastSolutionSucceeded = true
        }
    }

    override fun getStepOrder(): List<Class<ActionFactoryAlternate>> {
        return supportedWorkflows
    }

    override fun getStates(): Map<Class<out ActionFactory>, Solution> {
        return solutionsByStep
    }

    override fun getCurrentStep(): Step {
        val first =
            supportedWorkflows.firstOrNull { !solutionsByStep.keys.contains(it) }
        // Any other class added to supportedWorkflows would reach the throwing branch.
        return when (first) {
            ActionFactoryAlternate::class.java -> ActionFactoryAlternate
            null -> ActionFactoryDefault
            else -> throw IllegalArgumentException("Workflow not supported by this step state machine")
        }
    }
}
