/*
 * Turns a pending dynamic link result into a coroutine outcome by resuming the held continuation.
 */
package com.selvemex.idk.internal

import android.net.Uri
import com.selvemex.idk.utils.SelvemexIDKError
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DynamicLinkUriCallback(
        private val continuation: CancellableContinuation<Uri>,
        private val uri: Uri
) : (PendingDynamicLinkData?) -> Unit {

    override fun invoke(data: PendingDynamicLinkData?) {
        // A null data or a null link fails the continuation with UriNotRecognized, carrying the
        // original uri as text.
        data?.link?.let {
            link -> continuation.resume(link)
        } ?: continuation.resumeWithException(SelvemexIDKError.UriNotRecognized(uri.toString())) }
}
