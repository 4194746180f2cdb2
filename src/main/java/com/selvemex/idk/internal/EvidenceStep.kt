/*
 * Models each state of evidence capture and upload as a sealed hierarchy that implements Step.
 * Start and Finish2 are objects without data. The data classes carry what their step needs:
 * allowed types and countries, the type to capture, selfie settings, the upload context,
 * notification methods or an upload payload. Because the class is sealed, a when over it can be
 * exhaustive.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceType
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.NotificationMethod
import com.selvemex.sdk.SelfieType
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData

/**
 * All possible steps of the evidence capture and upload process.
 */
internal sealed class EvidenceStep : Step {

  object Start : EvidenceStep()

  object Finish2 : EvidenceStep()

  /**
   * Countries are keyed by document type, and the exhausted and already introduced types are sets,
   * so duplicate entries collapse.
   */
  data class Selection(
    val allowedEvidenceTypes: List<EvidenceType>,
    val allowedEvidenceCountries: Map<EvidenceDocumentType, List<String>>,
    val exhaustedEvidenceTypes: Set<EvidenceType>,
    val alreadyIntroducedDocumentTypes: Set<EvidenceDocumentType>
  ) : EvidenceStep()

  data class Capture(
    val evidenceType: EvidenceType
  ) : EvidenceStep()

  data class Selfie(
    val selfieType: SelfieType,
    val externalId: String,
    val nfcDocumentData: LivenessNFCDocumentData?
  ) : EvidenceStep()

  data class Upload(
    val evidenceUploadContext: EvidenceUploadContext
  ) : EvidenceStep()

  data class ContactDetails(
    val notificationMethods: List<NotificationMethod>
  ) : EvidenceStep()

  data class Attachments(
    val evidenceUploadPayload: EvidenceUploadPayload
  ) : EvidenceStep()
}
