package app.cache

import okhttp3.Request
import okhttp3.Response

/**
 * Pairs the request to send over the network with the cached response to use. A null request
 * means the network is not used; a null response means no cached response is available.
 */
class CacheStrategy(val request: Request?, val cachedResponse: Response?) {

    companion object
}
