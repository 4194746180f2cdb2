package com.selvemex.sdk

/**
 * A purchase made on the web: its id and the login link that opens it.
 */
data class WebPurchase(
    val purchaseId: String?,
    val webLoginUrl: String,
)
