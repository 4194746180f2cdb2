/*
 * Declares the internal user-service contract: everything in UserService, plus a callback-based
 * upload of identification files that reports progress.
 */
package com.selvemex.sdk.services.user

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.UserService

interface InternalUserService : UserService {
    fun uploadIdentificationDocument(filesToUpload: Map<String, ByteArray>,
                                     progress: (Float) -> Unit?,
                                     success: () -> Unit,
                                     failure: (SelvemexSDKError) -> Unit)
}
