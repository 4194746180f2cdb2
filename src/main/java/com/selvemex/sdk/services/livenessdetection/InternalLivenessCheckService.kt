/*
 * Contract for uploading a pair of selfie images, with progress, success and failure callbacks.
 */
package com.selvemex.sdk.services.livenessdetection

import com.selvemex.sdk.SelvemexSDKError

internal interface InternalLivenessCheckService {

    fun uploadSelfies(
        selfie0: ByteArray,
        selfie1: ByteArray,
        progress: (Float) -> Unit,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
