/*
 * Adapts an SDK error callback to a plain failure action, dropping the error.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ImageFetchFailureCallback(
    private val failure: () -> Unit
) : (SelvemexSDKError) -> Unit {

    override fun invoke(it: SelvemexSDKError) = failure()
}
