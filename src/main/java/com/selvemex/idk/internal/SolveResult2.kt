/*
 * Three solve states, where Success carries a solution defaulting to ConstantParcelable.instance.
 */
package com.selvemex.idk.internal

internal sealed interface SolveResult2 {
    object Initial : SolveResult2
    object Empty : SolveResult2
    data class Success(val solution: ConstantParcelable = ConstantParcelable.instance) : SolveResult2
}
