/*
 * Parcelable pairing of an evidence document type with a flag marking whether it is exhausted.
 */
package com.selvemex.idk.internal

import android.os.Parcelable
import com.selvemex.sdk.EvidenceDocumentType
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class SelectableDocumentType(
  val documentType: EvidenceDocumentType,
  val exhausted: Boolean,
) : Parcelable
