package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Fetches the product list ahead of the screens that show it, for callers that neither wait for
 * nor read it: a failure of the fetch is dropped, and those screens load the list again.
 */
internal suspend fun ProductRepository.fetchProducts() {
    try {
        getAllProducts()
    } catch (ignored: SelvemexSDKError) {
    }
}
