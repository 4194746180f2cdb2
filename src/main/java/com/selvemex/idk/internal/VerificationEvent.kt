package com.selvemex.idk.internal

/**
 * Only Success and HashClicked carry data; the scan events are singletons.
 */
internal sealed class VerificationEvent {
    internal object ScanStarted : VerificationEvent()
    internal object ScanCancelled : VerificationEvent()
    internal object ScanFailed : VerificationEvent()
    internal data class SolutionSuccess(val solution: VerificationPinSolution) : VerificationEvent()
    internal data class HashClicked(val hash: String) : VerificationEvent()
}

/** The 2FA unlock screen reports the PIN solution it reached (the TwoFactorResult its success screen shows). */
internal typealias VerificationPinSolution = AuthenticateSolution.PinSolution

internal typealias TwoFactorResult = AuthenticateSolution.PinSolution
