package com.selvemex.sdk.services.evidence

import com.selvemex.sdk.Attachment
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceType
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.Geolocation
import com.selvemex.sdk.LocationSetting
import com.selvemex.sdk.NotificationMethod
import com.selvemex.sdk.SelfieType
import com.selvemex.sdk.services.evidence.remote.EvidenceServiceRemote

/**
 * Default [InternalEvidenceService] implementation.
 *
 * @property evidenceServiceRemote Remote service used to upload the validated evidence.
 */
internal class InternalEvidenceServiceImpl(
    private val evidenceServiceRemote: EvidenceServiceRemote,
) : InternalEvidenceService {

    // region Public API
    /**
     * Validates evidence and uploads it when valid.
     *
     * @param evidence Evidence payload prepared for evidence upload.
     * @param success Callback triggered when upload succeeds.
     * @param failure Callback triggered with [SelvemexSDKError] on failure.
     * @param progress Callback receiving upload progress.
     */
    override fun uploadEvidence(
        evidence: Evidence,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit,
        progress: (Float) -> Unit,
    ) {
        // Invalid evidence fails through the callback without calling the remote, so progress is
        // never reported.
        if (!isEvidenceValid(evidence)) {
            failure(SelvemexSDKError.InvalidInput)
            return
        }
        // The remote takes progress before success and failure, an order that differs from this
        // method's.
        evidenceServiceRemote.uploadEvidence(evidence, progress, success, failure)
    }
    // endregion

    // region Private Helpers - Validation
    /**
     * Validates evidence type-specific requirements and payload compatibility.
     *
     * @param evidence Evidence input to verify against payload requirements.
     */
    private fun isEvidenceValid(evidence: Evidence): Boolean {
        // The emptiness test must come first, because payloads[0] and the later payloads.first()
        // calls throw on an empty list. Type, selfie, geolocation and notification rules come from
        // the first payload only.
        val isEvidenceTypeValid = evidence.payloads.isNotEmpty() && evidence.payloads[0].allowedEvidenceTypes.contains(evidence.type)
        if (!isEvidenceTypeValid) return false

        // A type outside these groups is not valid evidence.
        return when (evidence.type) {
            // These types need at least two images, and a null list counts as zero.
            EvidenceType.DRIVING_LICENCE,
            EvidenceType.IDENTITY_CARD_EU,
            EvidenceType.DRIVING_LICENCE_OCR,
            EvidenceType.IDENTITY_CARD_EU_OCR -> (evidence.evidenceImages?.size ?: 0) >= 2

            EvidenceType.PASSPORT,
            EvidenceType.PASSPORT_OCR,
            EvidenceType.PAYSLIP,
            EvidenceType.UTILITY_BILL -> !evidence.evidenceImages.isNullOrEmpty()

            // NFC types need a session id instead of images.
            EvidenceType.PASSPORT_NFC,
            EvidenceType.DRIVING_LICENCE_NFC,
            EvidenceType.IDENTITY_CARD_EU_NFC -> !evidence.nfcSessionId.isNullOrEmpty()

            else -> false
        }
            && attachmentPagesMatch(evidence.attachments, evidence.payloads)
            && selfiesMatchType(evidence.selfies, evidence.payloads.first())
            && geolocationMatches(evidence.geolocation, evidence.payloads.first())
            && notificationMatches(
                evidence.notificationEmailAddress,
                evidence.notificationPhoneNumber,
                evidence.payloads.first(),
            )
    }

    /**
     * Verifies selfie requirements for the provided payload selfie mode.
     *
     * @param list Collected selfie byte arrays.
     * @param payload Payload definition with selfie requirement type.
     */
    private fun selfiesMatchType(list: List<ByteArray>?, payload: EvidenceUploadPayload): Boolean {
        // When the payload has no selfie setting, any selfie list passes, including null.
        val selfieType = payload.selfie ?: return true
        return when (selfieType) {
            // MANUAL and AUTOMATIC need exactly two selfies and BIOMETRIC exactly three. A null
            // list always fails.
            SelfieType.MANUAL,
            SelfieType.AUTOMATIC -> list?.size == 2

            SelfieType.BIOMETRIC -> list?.size == 3
        }
    }

    /**
     * Verifies that geolocation data satisfies the configured requirement.
     *
     * @param geolocation Collected geolocation data, if any.
     * @param payload Payload definition with required location mode.
     */
    private fun geolocationMatches(geolocation: Geolocation?, payload: EvidenceUploadPayload): Boolean {
        // A lower accuracy value counts as better. A required 50 accepts 30 but rejects 80. A
        // missing location becomes Int.MAX_VALUE and fails unless the required value is
        // Int.MAX_VALUE.
        return when (val setting = payload.geolocation) {
            null -> true
            LocationSetting.EnabledWithAnyAccuracy -> geolocation != null
            is LocationSetting.Enabled -> setting.accuracy >= (geolocation?.accuracy ?: Int.MAX_VALUE)
        }
    }

    /**
     * Verifies notification fields required by the payload.
     *
     * @param email Email notification address, if provided.
     * @param phone Phone notification number, if provided.
     * @param payload Payload definition with required notification methods.
     */
    private fun notificationMatches(email: String?, phone: String?, payload: EvidenceUploadPayload): Boolean {
        val requiredMethods = payload.notificationMethod
        return if (requiredMethods.isNullOrEmpty()) {
            true
        } else {
            // Each required method needs a non-empty value. Fields for methods that are not
            // required are not checked.
            !(requiredMethods.contains(NotificationMethod.PHONE_NUMBER) && phone.isNullOrEmpty()) &&
                !(requiredMethods.contains(NotificationMethod.EMAIL_ADDRESS) && email.isNullOrEmpty())
        }
    }

    /**
     * Verifies consistency between declared attachment pages and selected payloads.
     *
     * @param attachments Attachments selected by the user/flow.
     * @param payloads Declared payload requirements from evidence request.
     */
    private fun attachmentPagesMatch(attachments: List<Attachment>?, payloads: List<EvidenceUploadPayload>): Boolean {
        // An attachment whose payload declares no page count fails. Otherwise its page count must
        // equal the declared number.
        val hasIncorrectPageCount = attachments?.any { attachment ->
            if (attachment.evidencePayload.attachmentPages == null) {
                return@any true
            }
            attachment.evidencePayload.attachmentPages?.toInt() != attachment.pages.size
        } ?: false
        if (hasIncorrectPageCount) {
            return false
        }

        // The total pages must equal the sum over all payloads. Payloads needing 2 and 1 pages
        // require 3 pages overall. Null attachments sum to 0, so they pass only when no pages are
        // required.
        val requiredAttachments = payloads.sumOf { it.attachmentPages?.toInt() ?: 0 }
        val providedAttachment = attachments?.sumOf { it.pages.size } ?: 0
        return requiredAttachments == providedAttachment
    }
    // endregion
}
