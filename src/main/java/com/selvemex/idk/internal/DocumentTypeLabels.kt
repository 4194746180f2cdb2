/*
 * Turns an evidence document type into its localized label, reading one string resource per type
 * from the given context.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.EvidenceDocumentType

internal object DocumentTypeLabels {

    fun getDocumentTypeLabel(
        context: Context,
        documentType: EvidenceDocumentType,
    ): String {
        // There is no else branch, so a new document type needs its own label here to keep the
        // when exhaustive.
        return when (documentType) {
            EvidenceDocumentType.DRIVING_LICENCE -> context.getString(R.string.evidence_upload_selection_driving_licence)
            EvidenceDocumentType.PASSPORT -> context.getString(R.string.evidence_upload_selection_passport)
            EvidenceDocumentType.IDENTITY_CARD_EU -> context.getString(R.string.evidence_upload_selection_id_card)
        }
    }
}
