package com.selvemex.idk.internal

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlinx.coroutines.suspendCancellableCoroutine

internal class DynamicLinksHolder(
    val firebaseDynamicLinks: FirebaseDynamicLinks,
) {

    class DynamicLinksSuccessListener(
        private val callback: (Any?) -> Unit,
    ) : OnSuccessListener<Any?> {
        /**
         * Passes the success result, which may be null, to the callback unchanged.
         */
        override fun onSuccess(o: Any?) {
            callback.invoke(o)
        }
    }
}

/**
 * The deep link of the Firebase dynamic link this intent opened; an intent without one fails with
 * UriNotRecognized (DynamicLinkResultHandler), a failed lookup with its exception.
 */
internal suspend fun Intent.extractDynamicLinkUri(dynamicLinksHolder: DynamicLinksHolder): Uri =
    suspendCancellableCoroutine { continuation ->
        dynamicLinksHolder.firebaseDynamicLinks
            .getDynamicLink(this)
            .addOnSuccessListener(DynamicLinkResultHandler(continuation, this))
            .addOnFailureListener(ContinuationFailureListener(continuation))
    }
