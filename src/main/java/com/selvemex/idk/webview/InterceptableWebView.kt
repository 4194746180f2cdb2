/*
 * Prepares a WebView for a PurchaseWebViewClient flow. attachListener wipes the cache and cookies,
 * turns on JavaScript and wide-viewport layout, and then installs a client that receives both the
 * listener and this view.
 */
package com.selvemex.idk.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebView
import com.selvemex.idk.internal.UploadCallback
import com.selvemex.idk.internal.PurchaseWebViewClient

internal class InterceptableWebView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null
) : WebView(context, attrs) {

    fun attachListener(listener: UploadCallback) {
        clearWebData()
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        webViewClient = PurchaseWebViewClient(listener, this)
    }

    fun clearWebData() {
        clearCache(true)
        // CookieManager is process-wide, so this removes cookies for every WebView in the app, not
        // only this one.
        CookieManager.getInstance().removeAllCookies(null)
    }
}
