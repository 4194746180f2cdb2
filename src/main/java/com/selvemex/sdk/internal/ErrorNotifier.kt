/*
 * Pairs an error with onError as a no-argument function; calling invoke or dispatch delivers that
 * stored error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorNotifier internal constructor(
    internal val onError: (SelvemexSDKError) -> Unit,
    internal val error: SelvemexSDKError,
) : () -> Unit {
    internal fun dispatch() {
        onError(error)
    }

    override fun invoke() {
        dispatch()
    }
}
