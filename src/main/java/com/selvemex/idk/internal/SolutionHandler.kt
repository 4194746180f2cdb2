/*
 * Routes step solutions: ShowHash opens a hash fragment sliding in from the right and stores its
 * close callback, and any other solution continues at once. Subscriptions go through
 * collectSolutions with a fade transition, and a later SingletonHolder.INSTANCE event runs the
 * stored callback.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import androidx.annotation.CallSuper
import com.selvemex.idk.workflow.WorkflowTransition

internal abstract class SolutionHandler(
    val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<StepSolution>() {
    var onHashClosed: (() -> Unit)? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<StepSolution>) =
        collectSolutions(solutionCallback, WorkflowTransition.FadeTransition)

    fun showSolution(solution: StepSolution, onHashClosed: () -> Unit, onContinue: () -> Unit) {
        if (solution is WorkflowState.ShowHash) {
            this.onHashClosed = { onHashClosed() }
            val fragment = NotificationActionHashFragment().apply {
                arguments = Bundle().apply { putString("a", solution.hash) }
            }
            fragmentNavigator(FragmentWithStep(fragment, WorkflowTransition.SlideFromRightTransition))
        } else {
            onContinue()
        }
    }

    abstract fun collectSolutions(
        resultHolder: ResultHolder<in StepSolution>,
        transition: WorkflowTransition
    )

    @CallSuper
    override fun accept(event: Any) {
        if (event == SingletonHolder.INSTANCE) {
            // requireNotNull throws IllegalArgumentException if this event arrives before any
            // ShowHash solution was shown.
            requireNotNull(onHashClosed)()
        }
    }
}
