package com.selvemex.sdk

/**
 * This class provides the external interface to evidence uploads.
 * @param internalEvidenceService is the internal implementation of [EvidenceService] to which
 * uploading evidence is delegated.
 * @see EvidenceService
 */
internal class ExternalEvidenceService(
    private val internalEvidenceService: EvidenceService
) : EvidenceService {

    /**
     * progress is passed on unchanged, so internalEvidenceService decides the fraction range and
     * how often it runs.
     */
    override fun uploadEvidence(
        evidence: Evidence,
        success: () -> Unit,
        failure: (error: SelvemexSDKError) -> Unit,
        progress: (fraction: Float) -> Unit
    ) = internalEvidenceService.uploadEvidence(evidence, success, failure, progress)
}
