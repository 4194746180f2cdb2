/*
 * Two states: pending, or success carrying an UploadStep.Pictures solution.
 */
package com.selvemex.idk.internal

internal sealed class SolutionStatus {
    data class Success(val solution: UploadStep.Pictures) : SolutionStatus()
    object Pending : SolutionStatus()
}
