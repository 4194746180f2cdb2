/*
 * Fixes the broadcast filter key for the evidence upload flow. Senders pass this same constant to
 * IDKBroadcastManager, and subclasses override the success and failure handlers.
 */
package com.selvemex.idk.workflow.evidenceupload

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKResponse

internal abstract class EvidenceUploadBroadcastManager(
    context: Context
) : IDKBroadcastManager(
    context = context,
    intentFilter = EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY
) {
    companion object {
        const val EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY = "IDK_EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY"
    }
}
