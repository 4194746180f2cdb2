/*
 * Drops the fragment's captured bitmap reference before passing the async result on to the
 * listener.
 */
package com.selvemex.idk.internal

internal class ResultCallbackClearer(
    private val owner: SelfieCaptureFragment,
    private val callback: ResultListener
): Function1<AsyncResult, Unit> {

    override fun invoke(result: AsyncResult) {
        owner.capturedBitmap = null
        callback.invoke(result)
    }
}
