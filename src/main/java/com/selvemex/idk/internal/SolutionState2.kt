/*
 * Holds either the starting state or a success carrying an NfcDocument.
 */
package com.selvemex.idk.internal

internal sealed class SolutionState2 {
    object Initial : SolutionState2()
    data class Success(val solution: NfcDocument): SolutionState2()
}
