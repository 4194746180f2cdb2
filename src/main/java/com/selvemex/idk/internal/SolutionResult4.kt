/*
 * Outcome of a selfie step: either nothing yet, or the captured selfie.
 */
package com.selvemex.idk.internal

internal sealed class SolutionResult4 {
    object Empty : SolutionResult4()
    data class Success(val solution: UploadStep.SelfieCaptured) : SolutionResult4()
}
