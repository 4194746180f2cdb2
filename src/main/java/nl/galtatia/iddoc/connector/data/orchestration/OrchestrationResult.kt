package nl.galtatia.iddoc.connector.data.orchestration

import androidx.annotation.Keep
import response.CorrectnessColorMap

/**
 * The result of an orchestration request.
 *
 * @param state The [State] of the request.
 * @param orchestrationResponse The ITeltarelToken or response to a Veriff verify request if available.
 * @param orchestrationError The error response available.
 * @param T The [CorrectnessColorMap] type that is available.
 */

abstract class OrchestrationResult<T : CorrectnessColorMap?>(
    val state: State,
    val orchestrationResponse: T?,
    val orchestrationError: ErrorResponse?
) {
    /**
     * The state of the request.
     */
    @Keep
    enum class State {
        /**
         * Initial state before anything happened.
         */
        INIT,

        /**
         * Orchestration is in-progress.
         */
        IN_PROGRESS,

        /**
         * Awaiting the result.
         */
        AWAITING_RESULT,

        /**
         * Orchestration is complete.
         */
        COMPLETE,

        /**
         * Orchestration has failed.
         */
        ERROR
    }
}
