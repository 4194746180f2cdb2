package app.dispatch

import app.common.ErrorCallback
import app.common.SuccessCallback

/**
 * Passes an error on to the success callback in target, as a null result; the other callbacks once
 * merged here (liveness frames, settings result, chip location, App Check) have their targets no
 * longer in the tree or come from the served libraries themselves.
 */
class CallbackAdapter(@JvmField val target: Any) :
    ErrorCallback {

    /**
     * The Throwable is dropped and onSuccess receives null, so the receiver cannot tell an error
     * from a null success.
     */
    override fun onError(e: Throwable) {
        (target as SuccessCallback<Any?>).onSuccess(null)
    }
}
