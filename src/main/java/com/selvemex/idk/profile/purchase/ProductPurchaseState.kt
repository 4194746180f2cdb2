/*
 * Screen states and one-off events for the purchase flow: payload-free cases are singletons,
 * LoadUrl, OpenDeepLinkOrClose and SDKError carry their value, and the sealed base makes when
 * checks exhaustive.
 */
package com.selvemex.idk.profile.purchase

import android.net.Uri
import com.selvemex.sdk.SelvemexSDKError

internal sealed class ProductPurchaseState {
    object Dismiss : ProductPurchaseState()
    object Cancel : ProductPurchaseState()
    data class LoadUrl(val url: String) : ProductPurchaseState()
    object Back : ProductPurchaseState()
    object PageLoading : ProductPurchaseState()
    object Refresh : ProductPurchaseState()
    data class OpenDeepLinkOrClose(val uri: Uri) : ProductPurchaseState()
    data class SDKError(val error: SelvemexSDKError) : ProductPurchaseState()
    object Retry : ProductPurchaseState()
}
