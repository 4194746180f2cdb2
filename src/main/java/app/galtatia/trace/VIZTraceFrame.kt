/*
 * Pairs a detection snapshot with evaluation flags and a candidate mark; the one-argument
 * constructor supplies EvaluationFlags.NONE and false.
 */
package app.galtatia.trace

data class VIZTraceFrame(
    val detection: VIZDetectionTraceFrame,
    val evaluation: EvaluationFlags,
    val isCandidate: Boolean
) {
    constructor(detection: VIZDetectionTraceFrame): this(
        detection, EvaluationFlags.NONE, false
    )
}
