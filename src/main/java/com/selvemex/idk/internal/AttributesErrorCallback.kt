package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/** Error callback that resumes the attributes continuation with the error. */
internal class AttributesErrorCallback(
        private val continuation: Continuation<List<ShareableAttribute.Attribute>>
) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        // The suspended caller gets the error thrown; resuming the same continuation a second time
        // throws.
        continuation.resumeWithException(error)
    }
}
