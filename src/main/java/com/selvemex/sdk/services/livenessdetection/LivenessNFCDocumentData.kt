package com.selvemex.sdk.services.livenessdetection

import android.os.Parcelable
import com.selvemex.sdk.EvidenceDocumentType
import kotlinx.parcelize.Parcelize

/**
 * The identity document whose chip was read before a liveness check: its type, issuing country
 * and number, as the chip's basic access data gives them.
 */
@Parcelize
data class LivenessNFCDocumentData(
    val type: EvidenceDocumentType,
    val country: String,
    val number: String
) : Parcelable
