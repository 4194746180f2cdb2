/*
 * Completes a suspended coroutine from a dynamic-link lookup, resuming with the link's Uri when
 * both the result and its link are present.
 */
package com.selvemex.idk.internal

import android.content.Intent
import android.net.Uri
import com.selvemex.idk.utils.SelvemexIDKError
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DynamicLinkResultHandler(
	private val continuation: CancellableContinuation<Uri>,
	private val intent: Intent
) : (PendingDynamicLinkData?) -> Unit {

	override fun invoke(result: PendingDynamicLinkData?) {
		val uri = result?.link
		if (uri != null) {
			continuation.resume(uri)
		} else {
			// The error carries the intent's data string, or an empty one when absent.
			continuation.resumeWithException(SelvemexIDKError.UriNotRecognized(intent.dataString.orEmpty()))
		}
	}
}
