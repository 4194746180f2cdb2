package com.selvemex.sdk.internal

import android.content.Context

/**
 * Controleert de externe links en vraagt een bevestiging op via [RootDetector].
 */
class AuthorizationService(private val context: Context) {

    /**
     * Geeft `true` als [ExternalLinks.count] niet nul is.
     */
    fun hasExternalLinks(): Boolean {
        return ExternalLinks.count(context) != 0
    }

    /**
     * Vraagt een bevestiging op. [onResult] krijgt `true` als de twee
     * teruggegeven waarden van elkaar verschillen.
     */
    fun requestConfirmation(onResult: (Boolean) -> Unit) {
        RootDetector.check(context) { first: Int, second: Int -> onResult(first != second) }
    }
}
