/*
 * Overlay that accepts only passport photos. Setting the evidence type shows the scan hint. Hiding
 * the overlay runs the base hiding first, then switches the hint to the scanned text.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui

import android.content.Context
import android.util.AttributeSet
import com.selvemex.idk.R
import com.selvemex.idk.internal.EvidenceTypeSetter
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceType

internal class DocumentsOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseEvidenceDocumentOverlay(context, attrs, defStyleAttr), EvidenceTypeSetter {

    /**
     * Set by setEvidenceTypeType. Calling hideOverlay before that throws.
     */
    private lateinit var evidenceType: EvidenceType

    override fun hideOverlay() {
        super.hideOverlay()

        require(evidenceType == EvidenceType(EvidenceDocumentType.PASSPORT, EvidenceMethod.PHOTO)) {
            "Evidence type for this overlay must be one of the following: PASSPORT"
        }

        viewBinding.hintText.setText(R.string.evidence_camera_passport_scanned)
    }

    override fun setEvidenceTypeType(evidenceType: EvidenceType) {
        // The type is stored before the check, so a rejected type stays here and a later
        // hideOverlay fails its own require.
        this.evidenceType = evidenceType
        require(evidenceType == EvidenceType(EvidenceDocumentType.PASSPORT, EvidenceMethod.PHOTO)) {
            "Evidence type for this overlay must be one of the following: PASSPORT"
        }

        viewBinding.hintText.text = context.getString(R.string.evidence_camera_passport_scan)
    }
}
