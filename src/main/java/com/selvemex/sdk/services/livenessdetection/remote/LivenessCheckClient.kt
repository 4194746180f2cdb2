/*
 * Retrofit POST of a prebuilt request body to liveness_checks; the response is typed as Unit.
 */
package com.selvemex.sdk.services.livenessdetection.remote

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface LivenessCheckClient {

    @POST("liveness_checks")
    fun uploadSelfies(@Body body: RequestBody): Call<Unit>
}
