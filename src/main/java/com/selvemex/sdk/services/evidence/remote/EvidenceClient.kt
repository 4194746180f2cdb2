/*
 * Retrofit declaration that POSTs a prebuilt request body to evidence_requests/{id}, with the
 * caller's id filling the path.
 */
package com.selvemex.sdk.services.evidence.remote

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface EvidenceClient {

    @POST("evidence_requests/{id}")
    fun uploadEvidence(
        @Path("id") evidence_request_id: String,
        @Body multipartBody: RequestBody
    ): Call<Unit>
}
