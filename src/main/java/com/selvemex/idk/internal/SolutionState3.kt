/*
 * Idle, dismissed, or success, where success carries an upload pictures solution.
 */
package com.selvemex.idk.internal

internal sealed class SolutionState3 {
    object Idle : SolutionState3()
    object Dismissed : SolutionState3()
    data class Success(val solution: UploadStep.Pictures) : SolutionState3()
}
