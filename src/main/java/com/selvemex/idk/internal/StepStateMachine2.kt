/*
 * Step state machine with a single step, ActionFactoryAlternate. handleStep records each solution
 * keyed by the step's class. getCurrentStep returns the first supported step that has no recorded
 * solution, or the default factory once every step is solved.
 */
package com.selvemex.idk.internal

internal class StepStateMachine2 : StateMachine<ActionFactory, Solution>() {

    val supportedWorkflows: List<Class<ActionFactory.ActionFactoryAlternate>> = listOf(ActionFactory.ActionFactoryAlternate::class.java)

    val solutionsByStep = LinkedHashMap<Class<out ActionFactory>, Solution>()

    var lastSolutionSucceeded = false

    override fun handleStep(step: ActionFactory, solution: Solution) {
        // A repeated step class overwrites its earlier solution; other solution types leave
        // lastSolutionSucceeded unchanged.
        solutionsByStep[step::class.java] = solution
        when (solution) {
            is NoSolution -> lastSolutionSucceeded = false
            is DefaultSingletonProvider -> lastSolutionSucceeded = true
        }
    }

    override fun getStepOrder(): List<Class<out ActionFactory>> {
        return supportedWorkflows
    }

    override fun getStates(): MutableMap<Class<out ActionFactory>, Solution> {
        // Returns the live map, so changes made by callers alter which step is current.
        return solutionsByStep
    }

    override fun getCurrentStep(): ActionFactory {
        val first =
            supportedWorkflows.firstOrNull { !solutionsByStep.keys.contains(it) }
        return when (first) {
            ActionFactory.ActionFactoryAlternate::class.java -> ActionFactory.ActionFactoryAlternate.INSTANCE
            null -> ActionFactory.ActionFactoryDefault.INSTANCE
            else -> throw IllegalArgumentException("Workflow not supported by this step state machine")
        }
    }
}
