/*
 * Adapts a two-argument error handler to a one-argument callback by binding the deep link target
 * it belongs to.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError

class ErrorForwardingAction(val target: DeepLinkData, val onError: (DeepLinkData, SelvemexIDKError) -> Unit) :
    (SelvemexIDKError) -> Unit {
    override fun invoke(error: SelvemexIDKError) {
        onError.invoke(target, error)
    }
}
