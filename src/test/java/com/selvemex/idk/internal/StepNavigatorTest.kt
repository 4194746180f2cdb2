/*
 * Drives a two-step StepNavigator subclass whose current step comes only from a map of solved step
 * classes: handleStep records a solution and getCurrentStep picks the first unsolved class in
 * getStepOrder.
 */
package com.selvemex.idk.internal

import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Step navigation of a workflow: the current step is the first one without a solution, and going
 * back from a step reopens the one before it (never from the first step).
 */
class StepNavigatorTest {

    private sealed class Screen : Step {
        object EnterEmail : Screen()
        object EnterCode : Screen()
        object Finished : Screen()
    }

    private object Answered : Solution

    private class EmailFlow : StepNavigator<Screen, Solution>() {
        /**
         * LinkedHashMap keyed by step class, so solving the same step twice overwrites its entry
         * rather than adding one.
         */
        private val solved = LinkedHashMap<Class<out Screen>, Solution>()

        override fun getStepOrder(): List<Class<out Screen>> =
            listOf(Screen.EnterEmail::class.java, Screen.EnterCode::class.java)

        override fun getStates(): MutableMap<Class<out Screen>, out Solution> = solved

        /**
         * With EnterEmail solved, EnterCode is first unsolved; with both solved, firstOrNull gives
         * null and the else branch returns Finished.
         */
        override fun getCurrentStep(): Screen = when (getStepOrder().firstOrNull { it !in solved }) {
            Screen.EnterEmail::class.java -> Screen.EnterEmail
            Screen.EnterCode::class.java -> Screen.EnterCode
            else -> Screen.Finished
        }

        override fun handleStep(step: Screen, solution: Solution) {
            solved[step.javaClass] = solution
        }
    }

    @Test
    fun goingBackReopensThePreviousStepButNotBeforeTheFirst() {
        val flow = EmailFlow()
        // Nothing is solved yet, so there is no earlier step to reopen.
        assertFalse(flow.goBack(Screen.EnterEmail))

        flow.handleStep(Screen.EnterEmail, Answered)
        assertSame(Screen.EnterCode, flow.getCurrentStep())

        assertTrue(flow.goBack(Screen.EnterCode))
        assertSame(Screen.EnterEmail, flow.getCurrentStep())
    }
}
