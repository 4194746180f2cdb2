/*
 * Maps each evidence upload payload to its upload id, for joining.
 */
package com.selvemex.sdk

internal object PayloadIdSelector : (EvidenceUploadPayload) -> CharSequence {
    override fun invoke(it: EvidenceUploadPayload): CharSequence {
        return it.evidenceUploadId
    }
}
