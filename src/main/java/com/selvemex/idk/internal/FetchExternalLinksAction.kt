/*
 * Invoking it starts the button's loading state, then asks the SDK singleton to fetch external
 * links.
 */
package com.selvemex.idk.internal

import android.content.Context
import app.button.LoadingButtonLayout
import com.selvemex.sdk.SelvemexSDK

internal class FetchExternalLinksAction(
    private val context: Context,
    private val loader: LoadingButtonLayout,
    private val onFinished: () -> Unit
) : () -> Unit by {
    loader.startLoading()

    /**
     * The success and error handlers both receive the same context, loader and completion
     * callback.
     */
    SelvemexSDK.getInstance().fetchExternalLinks(ExternalLinkOpener(context, loader, onFinished),
            SdkErrorHandler(context, loader, onFinished))
}
