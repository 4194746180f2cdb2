/*
 * Forwards each SelvemexSDKError unchanged to the wrapped continue-error callback, as a
 * one-argument function.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.generic.terms.ContinueErrorCallback
import com.selvemex.sdk.SelvemexSDKError

internal class SelvemexErrorCallback(
    private val onError: ContinueErrorCallback
): Function1<SelvemexSDKError, Unit> {

    override fun invoke(e: SelvemexSDKError) = onError(e)
}
