/*
 * Callback-based contract for uploading one Evidence, reporting progress as Float values and
 * ending through success or failure.
 */
package com.selvemex.sdk.services.evidence.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence

internal interface EvidenceServiceRemote {

    fun uploadEvidence(
        evidence: Evidence,
        progress: (Float) -> Unit,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
