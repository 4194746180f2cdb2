package com.selvemex.idk.workflow

import com.selvemex.idk.internal.RestrictedOperation
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * The states of a workflow, published on a [androidx.lifecycle.LiveData] instance.
 **/
sealed class WorkflowState {
    /** Workflow completed **/
    object CompletedState : WorkflowState()
    /**
     * The workflow is ready to be started
     */
    object ReadyState : WorkflowState()
    /** The workflow was cancelled **/
    object CancelledState : WorkflowState()

    /** A step is working (the screen shows its own progress). */
    object LoadingState : WorkflowState()

    /** The workflow ended with a response for the caller. */
    data class CompletedWithResult(val result: SelvemexIDKResponse) : WorkflowState()

    /**
     * An error occurred in the workflow; see [com.selvemex.idk.internal.RestrictedOperation] for the error type.
     */
    data class ErrorState(@Suppress("unused") val error: RestrictedOperation) : WorkflowState() {
        /**
         * Prints as Error(error=...) rather than the data class default ErrorState(error=...).
         */
        override fun toString(): String = "Error(error=$error)"
    }
}
