package com.selvemex.idk.workflow.evidenceupload

import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * Subclasses provide onSuccess and onFailure. The filter key ties them to the broadcasts sent by
 * EvidenceUploadWorkflowActivity.
 */
internal abstract class EvidenceUploadBroadcastManager(
    context: LinksDataHandlerService
) : IDKBroadcastManager<SelvemexIDKResponse>(
    context = context,
    responseFilterKey = EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY
) {
    companion object {
        /**
         * The sender and the receiver must use this exact string, or responses are never
         * delivered.
         */
        const val EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY = "IDK_EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY"
    }
}
