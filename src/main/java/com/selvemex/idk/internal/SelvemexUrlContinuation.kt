/*
 * Resolves a URI through Firebase Dynamic Links as a suspending function, returning the link the
 * lookup yields. The coroutine stays suspended until the lookup task reports success or failure.
 */
package com.selvemex.idk.internal

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SelvemexUrlContinuation(
    private val handler: DynamicLinksUriHandler,
    private val uri: Uri
) : suspend (CoroutineScope) -> Uri {

    override suspend fun invoke(scope: CoroutineScope): Uri {
        val dynamicLinksService = handler.dynamicLinksService
        return suspendCancellableCoroutine { continuation ->
            dynamicLinksService.firebaseDynamicLinks
                .getDynamicLink(uri)
                .addOnSuccessListener { data -> continuation.resume(data?.link ?: uri) }
                .addOnFailureListener { exception -> continuation.resumeWithException(exception) }
        }
    }
}
