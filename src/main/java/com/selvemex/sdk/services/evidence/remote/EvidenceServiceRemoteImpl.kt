/*
 * Turns an Evidence into a multipart upload and sends it asynchronously. uploadEvidence picks
 * image parts by evidence type, then appends selfies, attachment pages, NFC session data for NFC
 * types and optional JSON metadata. It wraps the finished body for progress reporting before
 * enqueueing it. The private helpers only shape inputs for that method and keep no state, and
 * results reach the caller through the callbacks rather than a return value.
 */
package com.selvemex.sdk.services.evidence.remote

import com.selvemex.sdk.Attachment
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceType.Companion.DRIVING_LICENCE
import com.selvemex.sdk.EvidenceType.Companion.DRIVING_LICENCE_NFC
import com.selvemex.sdk.EvidenceType.Companion.DRIVING_LICENCE_OCR
import com.selvemex.sdk.EvidenceType.Companion.IDENTITY_CARD_EU
import com.selvemex.sdk.EvidenceType.Companion.IDENTITY_CARD_EU_NFC
import com.selvemex.sdk.EvidenceType.Companion.IDENTITY_CARD_EU_OCR
import com.selvemex.sdk.EvidenceType.Companion.PASSPORT
import com.selvemex.sdk.EvidenceType.Companion.PASSPORT_NFC
import com.selvemex.sdk.EvidenceType.Companion.PASSPORT_OCR
import com.selvemex.sdk.EvidenceType.Companion.PAYSLIP
import com.selvemex.sdk.EvidenceType.Companion.UTILITY_BILL
import com.selvemex.sdk.network.progress.ProgressRequestBodyBuilder
import com.selvemex.sdk.network.resources.Metadata
import com.selvemex.sdk.network.resources.Notification
import com.selvemex.sdk.network.utils.addNfcSessionToMultiPart
import com.selvemex.sdk.network.utils.createMultipartRequest
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.toJsonStringOrNull

internal class EvidenceServiceRemoteImpl(
    private val evidenceClient: EvidenceClient,
    private val progressRequestBodyBuilder: ProgressRequestBodyBuilder
) : EvidenceServiceRemote {

    override fun uploadEvidence(
        evidence: Evidence,
        progress: (Float) -> Unit,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Every payload's upload id goes into the one path segment, comma-joined: ids "a" and "b"
        // give "a,b".
        val evidenceRequestId = evidence.payloads.joinToString(",") { it.evidenceUploadId }

        // Image count is a precondition for each type: passport, utility bill and payslip need at
        // least one image, and driving licence and ID card need at least two. A null list fails in
        // requireEvidenceImage, and a list that is too short throws from first or get. NFC types
        // send no images, and any other type is rejected.
        val files = when (evidence.type) {
            PASSPORT, PASSPORT_OCR -> mutableMapOf("passport0.jpg" to evidence.evidenceImages?.first().requireEvidenceImage())
            DRIVING_LICENCE, DRIVING_LICENCE_OCR -> mutableMapOf(
                "driving_licence0.jpg" to evidence.evidenceImages?.get(0).requireEvidenceImage(),
                "driving_licence1.jpg" to evidence.evidenceImages?.get(1).requireEvidenceImage()
            )
            IDENTITY_CARD_EU, IDENTITY_CARD_EU_OCR -> mutableMapOf(
                "id_card0.jpg" to evidence.evidenceImages?.get(0).requireEvidenceImage(),
                "id_card1.jpg" to evidence.evidenceImages?.get(1).requireEvidenceImage()
            )
            UTILITY_BILL -> mutableMapOf("utility_bill0.jpg" to evidence.evidenceImages?.first().requireEvidenceImage())
            PAYSLIP -> mutableMapOf("payslip0.jpg" to evidence.evidenceImages?.first().requireEvidenceImage())
            PASSPORT_NFC, DRIVING_LICENCE_NFC, IDENTITY_CARD_EU_NFC -> mutableMapOf()
            else -> throw IllegalArgumentException("Unsupported evidence type")
        }

        // Selfies are added only when there are exactly two or three; null or any other count adds
        // none. Map insertion order keeps the document images ahead of the selfies.
        val selfies = evidence.selfies
        files.putAll(
            when (selfies?.size) {
                // With three selfies the first one is sent last
                3 -> linkedMapOf(
                    "selfie0.jpg" to selfies.get(1),
                    "selfie1.jpg" to selfies.get(2),
                    "selfie2.jpg" to selfies.get(0)
                )
                2 -> linkedMapOf(
                    "selfie0.jpg" to selfies.get(0),
                    "selfie1.jpg" to selfies.get(1)
                )
                else -> linkedMapOf()
            }
        )

        val metadata = prepareMetadata(evidence)
        val attachmentFiles = attachmentFiles(evidence.attachments)
        var builder = createMultipartRequest(files, attachmentFiles)
        // addNfcSessionToMultiPart returns the builder used from here on, so its parts go in
        // before the metadata part.
        if (evidence.isNfc()) {
            builder = addNfcSessionToMultiPart(evidence, builder)
        }
        // Metadata is sent as a form field only when prepareMetadata yields a string; otherwise
        // the part is left out.
        metadata?.let { builder = builder.addFormDataPart("metadata", it) }
        val multipartBody = builder.build()

        // The built body is wrapped with the progress callback, and enqueue returns at once, so
        // the outcome arrives later through the callback object.
        evidenceClient.uploadEvidence(
            evidenceRequestId,
            progressRequestBodyBuilder.createProgressRequestBody(multipartBody, progress)
        ).enqueue(
            object : ErrorParsingCallback<Unit>(failure, { errorCode, _ ->
                if (errorCode == 404) {
                    // A 404 is reported as an expired session; every other error code becomes
                    // RemoteServiceError.
                    failure(SelvemexSDKError.InvalidState("Session expired"))
                } else {
                    failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success()
                }
            }
        )
    }

    private fun Evidence.isNfc() = when (this.type) {
        PASSPORT_NFC, DRIVING_LICENCE_NFC, IDENTITY_CARD_EU_NFC -> true
        else -> false
    }

    /**
     * Turns a missing image into IllegalArgumentException before a null can enter the files map.
     */
    private fun ByteArray?.requireEvidenceImage(): ByteArray {
        requireNotNull(this) { "EvidenceImages cannot be null" }
        return this
    }

    /**
     * Each attachment becomes its upload id paired with its page list, in input order; null or
     * empty input gives an empty list.
     */
    private fun attachmentFiles(attachments: List<Attachment>?): List<Pair<String, List<ByteArray>>> =
        when {
            attachments.isNullOrEmpty() -> emptyList()
            else -> mutableListOf<Pair<String, List<ByteArray>>>().also {
                attachments.forEach { attachment ->
                    it.add(Pair(attachment.evidencePayload.evidenceUploadId, attachment.pages))
                }
            }
        }

    /**
     * Returns null when there are neither notifications nor geolocation, so no metadata part is
     * sent; otherwise it serializes one Metadata holding both, and that serialization may itself
     * yield null.
     */
    private fun prepareMetadata(evidence: Evidence): String? {
        val notificationList: List<Notification>? = notifications(evidence)
        val metadata: Metadata? = when {
            notificationList == null && evidence.geolocation == null -> null
            else -> Metadata(evidence.geolocation, notificationList)
        }
        return metadata?.toJsonStringOrNull()
    }

    /**
     * Builds up to two notifications, email then SMS, skipping null or empty contact values. It
     * returns null instead of an empty list so that prepareMetadata can test for absence; with
     * only a phone number, the result is a single sms entry.
     */
    private fun notifications(evidence: Evidence): List<Notification>? {
        val emailNotification = when {
            evidence.notificationEmailAddress.isNullOrEmpty() -> null
            else -> Notification(
                Notification.NotificationType.email,
                evidence.notificationEmailAddress
            )
        }

        val smsNotification = when {
            evidence.notificationPhoneNumber.isNullOrEmpty() -> null
            else -> Notification(
                Notification.NotificationType.sms,
                evidence.notificationPhoneNumber
            )
        }

        return listOf(emailNotification, smsNotification).filterNotNull().ifEmpty { null }
    }
}
