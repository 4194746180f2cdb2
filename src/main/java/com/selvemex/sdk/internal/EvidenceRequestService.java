/*
 * Retrofit declaration that POSTs a raw body to evidence_requests/{id}, filling the path id and
 * sending a Firebase App Check token as a header.
 */
package com.selvemex.sdk.internal;

import kotlin.Unit;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EvidenceRequestService {
    @POST("evidence_requests/{id}")
    Call<Unit> submitEvidence(@Header("X-Firebase-AppCheck") String firebaseAppCheck, @Path("id") String id, @Body RequestBody body);
}
