/*
 * Builds multipart form bodies for uploads. createMultipartRequest adds each image under files[],
 * then numbered attachment groups, while addNfcSessionToMultiPart adds NFC session details as a
 * JSON string part. Every image part is labelled image/jpg. Each function returns the builder it
 * was given or made, so calls can be chained before the body is built.
 */
package com.selvemex.sdk.network.utils

import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceType

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal fun addNfcSessionToMultiPart(
    evidence: Evidence,
    builder: MultipartBody.Builder,
): MultipartBody.Builder {
    // Only the three NFC evidence types map to a type string; any other type throws before the
    // builder is touched.
    val evidenceTypeString = when (evidence.type) {
        EvidenceType.PASSPORT_NFC -> "passport"
        EvidenceType.DRIVING_LICENCE_NFC -> "driving_licence"
        EvidenceType.IDENTITY_CARD_EU_NFC -> "id_card"
        else -> throw IllegalArgumentException("Can only be used with NFC types")
    }

    // The NFC session is sent as a JSON string in the "nfc_data" form part
    val body: String = """{"evidence_type":"$evidenceTypeString","session_id":"${evidence.nfcSessionId}"}"""
    builder.addFormDataPart("nfc_data", body.trim())

    return builder
}

private fun addAttachments(
    attachments: List<Pair<String, List<ByteArray>>>,
    builder: MultipartBody.Builder,
): MultipartBody.Builder {
    // Attachment groups are numbered from 1, so the second pair yields the fields
    // attachments[2][upload_context_id] and attachments[2][files][].
    attachments.forEachIndexed { attachmentIndex, attachment ->
        val index = attachmentIndex + 1
        builder.addFormDataPart(
            "attachments[$index][upload_context_id]",
            attachment.first
        )
        attachment.second.forEachIndexed { attachmentFileIndex, bytes ->
            val body: RequestBody = bytes.toRequestBody("image/jpg".toMediaTypeOrNull())

            // File names are zero-based within each group: letter0.jpg, letter1.jpg, and so on.
            builder.addPart(
                Headers.headersOf(
                    "Content-Disposition",
                    "form-data; name=\"attachments[$index][files][]\"; filename=\"letter$attachmentFileIndex.jpg\""
                ),
                body
            )
        }
    }
    return builder
}

internal fun createMultipartRequest(
    filesToUpload: Map<String, ByteArray>,
    attachmentsToUpload: List<Pair<String, List<ByteArray>>> = emptyList(),
): MultipartBody.Builder {
    val builder = MultipartBody.Builder()
    builder.setType(MultipartBody.FORM)

    // Each map key becomes its part's filename, and parts are added in the map's iteration order.
    filesToUpload.entries.forEach { file ->
        val body: RequestBody = file.value.toRequestBody("image/jpg".toMediaTypeOrNull())

        builder.addPart(
            Headers.headersOf(
                "Content-Disposition",
                "form-data; name=\"files[]\"; filename=\"${file.key}\""
            ),
            body
        )
    }

    return addAttachments(attachmentsToUpload, builder)
}
