/*
 * Declares a callback-based contract for uploading one piece of evidence, with progress reports.
 */
package com.selvemex.sdk

interface EvidenceService {
    fun uploadEvidence(
        evidence: Evidence,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit,
        progress: (progress: Float) -> Unit
    )
}
