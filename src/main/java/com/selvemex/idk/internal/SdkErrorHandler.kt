/*
 * Routes an SDK error to a composite of a dialog handler and a generic handler. Both share one
 * link-fetching action and one adapter wrapping onComplete, and the button's loader is stopped
 * afterwards.
 */
package com.selvemex.idk.internal

import android.content.Context

import com.selvemex.sdk.SelvemexSDKError

import app.button.LoadingButtonLayout

internal class SdkErrorHandler(
    private val context: Context,
    private val loader: LoadingButtonLayout,
    private val onComplete: () -> Unit
) : (SelvemexSDKError) -> Unit {
    override fun invoke(sdkError: SelvemexSDKError) {
        val unitAction = UnitFunctionAdapter(onComplete)
        val fetchAction = FetchExternalLinksAction(context, loader, onComplete)
        CompositeSdkErrorHandler(
            ErrorDialogHandler(context, fetchAction, unitAction),
            GenericErrorHandler(context, fetchAction, unitAction, AlertDialogHelper),
        ).handleOrThrow(sdkError)
        // Not reached when handleOrThrow throws.
        loader.stopLoading()
    }
}
