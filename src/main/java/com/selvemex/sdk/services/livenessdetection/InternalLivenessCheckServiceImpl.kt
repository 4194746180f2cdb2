/*
 * Uploads two selfie images as one multipart request and enqueues the call. The request body is
 * wrapped in a ProgressRequestBody together with the caller's progress callback. A successful
 * response only triggers success. An error response is turned into an SDK error: for a 422
 * response, the code doesn't decide the error alone, because the matching backend error's detail
 * is parsed for a liveness failure code that LivenessDetectionMapper turns into a specific case.
 */
package com.selvemex.sdk.services.livenessdetection

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.progress.ProgressRequestBody
import com.selvemex.sdk.network.utils.createMultipartRequest
import com.selvemex.sdk.services.livenessdetection.remote.LivenessCheckClient
import com.selvemex.sdk.services.livenessdetection.remote.mapper.LivenessDetectionMapper
import com.selvemex.sdk.services.livenessdetection.remote.model.LivenessErrorResponse
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

internal class InternalLivenessCheckServiceImpl(private val client: LivenessCheckClient) :
    InternalLivenessCheckService {

    override fun uploadSelfies(
        selfie0: ByteArray,
        selfie1: ByteArray,
        progress: (Float) -> Unit,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val multipart = createMultipartRequest(
            mapOf(
                "selfie0.jpg" to selfie0,
                "selfie1.jpg" to selfie1))
        // The multipart builder is finished here, and the caller's progress callback is handed to
        // ProgressRequestBody alongside it.
        val body = ProgressRequestBody(multipart.build(), progress)

        val call = client.uploadSelfies(body)

        call.enqueue(object : ErrorParsingCallback<Unit>(failure, { errorCode, errors ->

            val selvemexError = when (errorCode) {
                422 -> {
                    // The detail of the "422" backend error holds a JSON body with the liveness failure code
                    errors.firstOrNull { it.key == "422" }?.detail?.let { detail ->
                        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(LivenessErrorResponse::class.java)
                        // Malformed or mismatched JSON yields null instead of throwing, which ends
                        // in RemoteServiceError below.
                        val livenessError = try {
                            adapter.fromJson(detail)
                        } catch (e: IOException) {
                            null
                        } catch (e: JsonDataException) {
                            null
                        }
                        // Only the first error code is used. For example, a first code
                        // "face_missing" becomes LivenessDetectionFailed(FaceMissing). A missing
                        // "422" entry, an unparsable detail or an empty code list each fall back
                        // to RemoteServiceError.
                        when (val errorCode = livenessError?.errors?.firstOrNull()?.code) {
                            null -> SelvemexSDKError.RemoteServiceError
                            else -> SelvemexSDKError.LivenessDetectionFailed(LivenessDetectionMapper.mapToLivenessDetectionError(errorCode))
                        }
                    } ?: SelvemexSDKError.RemoteServiceError
                }
                else -> SelvemexSDKError.RemoteServiceError
            }
            failure(selvemexError)
        }) {

            // The body is typed as Unit, so nothing is read and every successful response counts
            // as success.
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }
}
