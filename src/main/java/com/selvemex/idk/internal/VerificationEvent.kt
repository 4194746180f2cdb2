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
