/*
 * Retrofit declaration that POSTs a raw request body to liveness_checks, with a Unit result.
 */
package com.selvemex.sdk.internal;

import kotlin.Unit;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LivenessCheckService {
    @POST("liveness_checks")
    Call<Unit> createLivenessCheck(@Body RequestBody body);
}
