/*
 * Resumes the stored continuation successfully with the links' frequentlyAskedQuestions URL, which
 * may be null; a Continuation may be resumed only once, so this should fire once.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.ExternalLinks
import java.net.URL
import kotlin.coroutines.Continuation

internal class FaqUrlResumeLambda(
    private val continuation: Continuation<URL?>,
) : (ExternalLinks) -> Unit {
    override fun invoke(urls: ExternalLinks) {
        continuation.resumeWith(Result.Companion.success(urls.frequentlyAskedQuestions))
    }
}
