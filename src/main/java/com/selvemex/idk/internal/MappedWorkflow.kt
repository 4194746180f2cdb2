package com.selvemex.idk.internal

import androidx.annotation.CallSuper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Transforms an inner workflow with [mapSolution] into an outer workflow.
 */
internal class MappedWorkflow<O : Solution, I : Solution>(
    private val innerWorkflowFactory: () -> SuspendingEventSource<I>,
    private val mapSolution: (ResultHolder<in O>, I) -> Unit
) : SuspendingEventSource<O>(), CoroutineScope {

    private val job = Job()
    private val mainContext: CoroutineContext = Dispatchers.Main + job

    /**
     * This context holds no dispatcher, so launches must pass mainContext to run on Main.
     */
    override val coroutineContext: CoroutineContext
        get() = job

    @CallSuper
    override fun subscribe(solutionCallback: ResumableSolutionCallback<in O>) = start(solutionCallback)

    /**
     * Each start builds a new inner workflow and maps its solution on Main, as a child of job.
     */
    fun start(solutionCallback: ResultHolder<in O>) {
        launch(mainContext) {
            solve(solutionCallback)
        }
    }

    /**
     * Runs the inner workflow and maps its solution onto the outer callback.
     */
    suspend fun solve(solutionCallback: ResultHolder<in O>) {
        val innerSolution = innerWorkflowFactory().fetch()
        mapSolution(solutionCallback, innerSolution)
    }
}
