/*
 * Answers each request in one of three ways: with a made-up 504 response, with the cached
 * response, or with the response from the network, and attaches copies of those responses to the
 * result. intercept builds a CacheStrategy whose request and cachedResponse fields choose the
 * path. When both fields are present and the network replies 304, it merges the headers of the two
 * responses. stripBody and isEndToEndHeader are stateless helpers that only this path calls.
 */
package app.cache

import java.net.HttpURLConnection.HTTP_GATEWAY_TIMEOUT
import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import app.http.c_2
import app.http.n_2
import app.http.s
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import concurrent.b_2
import tc.e_2
import uc.g_2

/**
 * Answers requests that may only use the cache and attaches the cached and network responses,
 * stripped of their bodies, to the result.
 */
class CacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast throws ClassCastException for any other chain type; after it, chain is
        // smart-cast, so the e and a members used below resolve against g_2.
        chain as g_2

        val now = System.currentTimeMillis()

        val request = chain.e

        // The block yields the strategy that picks the path below. If both fields are null the
        // result is the 504 response, if the request is null the cached response is returned, and
        // otherwise the request goes to the network. The default pairs the original request with
        // no cached response.
        val computeCacheStrategy = kotlin.run {
            val cacheCandidate = request.f

            val computeCacheStrategy = CacheStrategy(request, null)
            var modifiedCacheCandidate = cacheCandidate
            if (modifiedCacheCandidate == null) {
                // When request.f is null, it is filled from c_2.b_2.b(request.c) and written back
                // to request.f, so later reads of request.f see the same value.
                modifiedCacheCandidate = c_2.b_2.b(request.c)
                request.f = modifiedCacheCandidate
            }

            // If j on the candidate is true, the default is replaced with a strategy whose two
            // fields are both null, and the next check turns that into the 504 response.
            if (modifiedCacheCandidate?.j == true) {
                // Only cached responses are allowed, and there is no cached response to use.
                CacheStrategy(null, null)
            } else {
                computeCacheStrategy
            }
        }

        val eventListener = (chain.a as? e_2)?.f ?: n_2.b
        val networkRequest = computeCacheStrategy.request
        val cacheResponse = computeCacheStrategy.cachedResponse

        // Here neither a network request nor a cached response exists, so the code builds a
        // response for the original request with code 504 and no network call is made.
        if (networkRequest == null && cacheResponse == null) {
            return Response.a().run {
                a = request
                b = s.HTTP_1_1
                c = HTTP_GATEWAY_TIMEOUT
                d = "Unsatisfiable Request (only-if-cached)"
                g = b_2.c
                k = -1L
                l = System.currentTimeMillis()
                this.a()
            }
        }

        // If we don't need the network, we're done.
        if (networkRequest == null) {
            // cacheResponse cannot be null at this point, because the case where both fields are
            // null has already returned.
            return Response.a(cacheResponse!!).run {
                i = stripBody(cacheResponse).also { Response.a.b("cacheResponse", it) }
                this@run.a()
            }
        }

        val networkResponse = try {
            chain.a(networkRequest)
        } catch (e: Throwable) {
            throw e
        }

        if (cacheResponse != null) {
            if (networkResponse.e == HTTP_NOT_MODIFIED) {
                Response.a(cacheResponse).run {
                    val headers = kotlin.run {
                        val cachedResponseHeaders = cacheResponse.g
                        val networkResponseHeaders = networkResponse.g
                        val headersBuilder = Headers.a()

                        // The loop runs to half of b's size, so each index addresses one name and
                        // value pair read through g and k.
                        for (index in 0 until cachedResponseHeaders.b.size / 2) {
                            val fieldName = cachedResponseHeaders.g(index)
                            val value = cachedResponseHeaders.k(index)
                            // A cached header is dropped if it is a Warning whose value starts
                            // with "1". It is also dropped if it is an end-to-end header, other
                            // than the three content headers, that the network response also has.
                            // For example, a cached "ETag: a" is dropped when the network sends
                            // "ETag: b", and the second loop then adds the network's value. A
                            // cached "Content-Type" is kept even when the network response has
                            // one.
                            if (
                                (!"Warning".equals(fieldName, ignoreCase = true) || !value.startsWith("1")) &&
                                (("Content-Length".equals(fieldName, ignoreCase = true) ||
                                        "Content-Encoding".equals(fieldName, ignoreCase = true) ||
                                        "Content-Type".equals(fieldName, ignoreCase = true)) ||
                                    !isEndToEndHeader(fieldName) ||
                                    networkResponseHeaders.b(fieldName) == null)
                            ) {
                                headersBuilder.b(fieldName, value)
                            }
                        }

                        for (index in 0 until networkResponseHeaders.b.size / 2) {
                            val fieldName = networkResponseHeaders.g(index)
                            // A network header is added only if it is end-to-end and is not one of
                            // the three content headers, which the first loop has already taken
                            // from the cached response.
                            if (!"Content-Length".equals(fieldName, ignoreCase = true) &&
                                !"Content-Encoding".equals(fieldName, ignoreCase = true) &&
                                !"Content-Type".equals(fieldName, ignoreCase = true) && isEndToEndHeader(fieldName)
                            ) {
                                val value = networkResponseHeaders.k(index)
                                headersBuilder.b(fieldName, value)
                            }
                        }
                        headersBuilder.c()

                    }.j()
                    f = headers

                    k = networkResponse.l
                    l = networkResponse.m
                    i = stripBody(cacheResponse).also { Response.a.b("cacheResponse", it) }
                    h = stripBody(networkResponse).also { Response.a.b("networkResponse", it) }
                    this.a()
                }

                networkResponse.h!!.close()
                // No cache is configured to record the conditional hit.
                throw NullPointerException()
            }
            cacheResponse.h?.let { b_2.c(it) }
        }

        // stripBody passes a null cacheResponse through unchanged, so this path works when there
        // is no cached response.
        return Response.a(networkResponse).run {
            i = stripBody(cacheResponse).also { Response.a.b("cacheResponse", it) }
            h = stripBody(networkResponse).also { Response.a.b("networkResponse", it) }

            this.a()
        }
    }

    companion object {
        /**
         * A null response, or one whose h is null, is returned as the same object. Otherwise the
         * method returns a new response built from it with g set to null.
         */
        private fun stripBody(response: Response?): Response? {
            return if (response != null && response.h != null) {
                Response.a(response).run {
                    g = null
                    a()
                }
            } else {
                response
            }
        }

        /**
         * The check matches names ignoring case and returns false for the eight listed names. For
         * example, "keep-alive" gives false and "ETag" gives true.
         */
        private fun isEndToEndHeader(fieldName: String) = (!"Connection".equals(fieldName, ignoreCase = true)
                && !"Keep-Alive".equals(fieldName, ignoreCase = true)
                && !"Proxy-Authenticate".equals(fieldName, ignoreCase = true)
                && !"Proxy-Authorization".equals(fieldName, ignoreCase = true)
                && !"TE".equals(fieldName, ignoreCase = true)
                && !"Trailers".equals(fieldName, ignoreCase = true)
                && !"Transfer-Encoding".equals(fieldName, ignoreCase = true)
                && !"Upgrade".equals(fieldName, ignoreCase = true))
    }
}
