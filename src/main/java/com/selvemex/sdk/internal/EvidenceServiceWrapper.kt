/*
 * Passes uploadEvidence straight through to the wrapped EvidenceService with the same evidence and
 * all three callbacks, so the delegate alone reports success, errors and progress.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceService

class EvidenceServiceWrapper(private val delegate: EvidenceService) : EvidenceService {

    override fun uploadEvidence(evidence: Evidence, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit, onProgress: (Float) -> Unit) {
        delegate.uploadEvidence(evidence, onSuccess, onError, onProgress)
    }
}
