/*
 * Adapts a no-argument callback into a response listener, ignoring the response and simply
 * invoking the callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKResponse

internal class ResponseDismissListener(private val callback: () -> Unit) : (SelvemexIDKResponse) -> Unit {
    override fun invoke(response: SelvemexIDKResponse) {
        callback()
    }
}
