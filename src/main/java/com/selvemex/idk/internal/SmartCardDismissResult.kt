/*
 * A sealed result with one case, which carries the smart-card dismissed event.
 */
package com.selvemex.idk.internal

internal sealed interface SmartCardDismissResult {
    data class Success(val solution: IntroEvent.SmartCardDismissed) : SmartCardDismissResult
}
