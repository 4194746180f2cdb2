/*
 * Runs a Callable as a FutureTask and hands its outcome once to whichever callbacks are
 * registered, whether registration comes before or after completion. The delivered flag and the
 * stored callbacks are guarded by the task's own monitor. That lock decides whether enqueue or
 * done delivers, and the callbacks themselves run outside it.
 */
package app.multipart

import app.common.ErrorCallback
import app.common.SuccessCallback
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

/**
 * A request running on a pool thread. The callbacks given to [enqueue] (also named [subscribe])
 * get its result or its failure once it is done, whether they are given before or after.
 */
class ResultTask<T>(callable: Callable<T>) : FutureTask<T>(callable) {
    private var onSuccess: SuccessCallback<in T>? = null
    private var onError: ErrorCallback? = null
    private var delivered = false

    fun enqueue(onSuccess: SuccessCallback<in T>, onError: ErrorCallback) {
        val deliverNow: Boolean
        synchronized(this) {
            this.onSuccess = onSuccess
            this.onError = onError
            // If the task has already finished, this call delivers; otherwise done will, using the
            // callbacks stored here. Registering again after delivery replaces the callbacks but
            // delivers nothing.
            deliverNow = isDone && !delivered
            if (deliverNow) delivered = true
        }
        if (deliverNow) {
            deliver(onSuccess, onError)
        }
    }

    fun subscribe(onSuccess: SuccessCallback<in T>, onError: ErrorCallback) {
        enqueue(onSuccess, onError)
    }

    override fun done() {
        val success: SuccessCallback<in T>?
        val error: ErrorCallback?
        synchronized(this) {
            success = onSuccess
            error = onError
            // Returns without delivering when no callbacks are set yet, since enqueue will deliver
            // later, or when delivery has already happened.
            if (success == null || error == null || delivered) return
            delivered = true
        }
        if (success != null && error != null) {
            deliver(success, error)
        }
    }

    private fun deliver(onSuccess: SuccessCallback<in T>, onError: ErrorCallback) {
        // get does not block here because the task is done. A failure of the callable reaches
        // onError unwrapped from its ExecutionException, and a cancellation reaches it as a
        // CancellationException.
        val result = try {
            get()
        } catch (e: ExecutionException) {
            onError.onError(e.cause ?: e)
            return
        } catch (e: Exception) {
            onError.onError(e)
            return
        }
        onSuccess.onSuccess(result)
    }
}
