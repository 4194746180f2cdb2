package com.selvemex.idk.internal

/**
 * Handles the state transitions of a workflow.
 *
 * @param S The [Step]s of the workflow.
 * @param W The [Solution]s of the workflow.
 */
internal abstract class StepNavigator<S : Step, W : Solution> {
  /**
   * To be implemented by actual implementors of the workflow.
   *
   * @return The order of how steps are laid out on the timeline.
   */
  abstract fun getStepOrder(): List<Class<out S>>

  /**
   * The solutions collected per step.
   */
  abstract fun getStates(): MutableMap<Class<out S>, out W>

  abstract fun getCurrentStep(): S?

  /**
   * Handles solve event.
   *
   * @param step The [Step] to handle.
   * @param solution The [Solution] achieved as a result to the [Step].
   */
  abstract fun handleStep(step: S, solution: W)

  /**
   * Navigates back one step on the timeline and removes that condition from [getStates]
   *
   * @param step The step to go back from.
   * @return `true` if a previous step was found, `false` otherwise.
   */
  open fun goBack(step: S): Boolean {
    val index = getStepOrder().indexOf(step::class.java)

    // Index 0 (first step) and -1 (step not in the order) both return false and change nothing.
    return (index > 0).also {
      // Clears the previous step's solution so it must be solved again; going back from index 2
      // removes index 1's entry.
      if (it) getStates().apply { remove(getStepOrder()[index - 1]) }
    }
  }
}

/** The workflows name their step state machine StateMachine. */
internal typealias StateMachine<S, W> = StepNavigator<S, W>
