package com.selvemex.idk.internal

import com.selvemex.sdk.ShareableAttribute
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Success callback of UserService.fetchShareableAttributes: resumes the waiting profile fetch with
 * the attributes themselves, verified or not.
 */
internal class ShareableAttributesMapper(
    private val continuation: Continuation<List<ShareableAttribute.Attribute>>
) : (List<ShareableAttribute>) -> Unit {
    override fun invoke(shareableAttributes: List<ShareableAttribute>) {
        continuation.resume(shareableAttributes.map { it.attribute })
    }
}
