/*
 * Adapts URLActionServiceImpl to the public URLActionService, offering a suspending form that
 * returns a Result and a callback form, both forwarded unchanged.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLAction
import com.selvemex.sdk.URLActionService
import java.util.concurrent.Executor

/** Forwards every URL action call unchanged to [delegate]. */
class URLActionServiceWrapper(private val delegate: URLActionServiceImpl) : URLActionService {
    override suspend fun actionFromUrl(url: String): Result<URLAction> {
        return delegate.actionFromUrl(url)
    }

    /**
     * The executor goes to the delegate, which decides where onSuccess and onFailure run.
     */
    override fun actionFromURL(url: String, executor: Executor, onSuccess: (URLAction) -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
        delegate.actionFromURL(url, executor, onSuccess, onFailure)
    }
}
