/*
 * Routes the purchase web view's page events to an upload callback. Each finished page resets the
 * callback, and each navigation asks it whether to take over the URL. An SSL error clears the web
 * data and shows a dialog whose OK button restarts the callback.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selvemex.idk.R
import com.selvemex.idk.webview.InterceptableWebView

/**
 * WebViewClient for the product purchase flow.
 *
 * Navigation decisions are delegated to an UploadCallback.
 */
internal class PurchaseWebViewClient(
    callback: UploadCallback,
    private val webView: InterceptableWebView
) : WebViewClient() {

    private val callback: UploadCallback = callback

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        callback.onReset()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returns the callback's decision unchanged; when the callback declines the URL, onFinish
        // runs and the web view then loads the URL itself.
        return callback.onFileSelected(request.url).apply {
            if (!this)
                callback.onFinish()
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
        // The base implementation cancels the handler, so the page is not loaded over the failed
        // connection.
        super.onReceivedSslError(view, handler, error)

        webView.clearWebData()

        val context = webView.context
        MessageDialog(
            context = context,
            title = context.getString(R.string.product_purchase_ssl_failed_title),
            icon = SmartCardIconFactory.createIcon(
                iconDescription = context.getString(R.string.product_purchase_ssl_failed_title),
                iconKey = "desktop",
                tint = null
            ),
            message = context.getString(R.string.product_purchase_ssl_failed_message),
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = context.getString(R.string.common_ok),
                    style = MessageDialog.ButtonStyle.PRIMARY,
                    onClick = { callback.onStart() }
                )
            )
        ).show()
    }

}
