package com.selvemex.sdk.services.evidence.remote

import a0.i0 as RequestBody
import d0.d as Call
import d0.f0.a as Body
import d0.f0.o as POST
import d0.f0.s_2 as Path

internal interface EvidenceClient {

    /**
     * The id segment may hold several upload ids joined by commas, so one request can cover every
     * payload of an evidence.
     */
    @POST("evidence_requests/{id}")
    fun uploadEvidence(
        @Path("id") evidence_request_id: String,
        @Body multipartBody: RequestBody
    ): Call<Unit>
}
