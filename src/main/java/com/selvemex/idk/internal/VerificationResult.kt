/*
 * Verification outcomes: Initial, Unsolved, or Success carrying a SmartCardCreated event.
 */
package com.selvemex.idk.internal

internal sealed class VerificationResult {

    object Initial: VerificationResult()

    data class Success(val solution: IntroEvent.SmartCardCreated): VerificationResult()

    object Unsolved: VerificationResult()
}
