package com.selvemex.sdk.services.livenessdetection

import android.os.Parcelable
import com.selvemex.sdk.EvidenceDocumentType
import kotlinx.parcelize.Parcelize

/**
 * The document read over NFC that a liveness check compares the selfies with: its type, issuing
 * country and document number.
 */
@Parcelize
data class LivenessNFCDocumentData(
    val type: EvidenceDocumentType,
    val country: String,
    val number: String,
) : Parcelable
