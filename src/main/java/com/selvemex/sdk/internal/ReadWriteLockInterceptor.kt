/*
 * Builds an OkHttp interceptor that makes sure a session exists before each request and renews it
 * once when the TLS handshake fails. Requests run under the shared read side of one lock, and
 * renewal runs under its write side. If renewal fails, the request gets a locally built error
 * response instead. A file-level helper turns the character arrays it is given into the strings
 * used in that response.
 */
package com.selvemex.sdk.internal

import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.net.ssl.SSLHandshakeException
import kotlin.concurrent.read
import kotlin.concurrent.write
import app.http.i_2
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ReadWriteLockInterceptor(
    private val repository: LocalRepository,
    private val tokenStore: TokenStore,
    private val sessionProvider: SessionProvider
) : Interceptor {

    /**
     * The lock is fair. Kotlin's write releases this thread's read hold before taking the write
     * lock, so renewal waits for in-flight requests to finish.
     */
    private val lock = ReentrantReadWriteLock(true)

    /**
     * setResponseSource must run before any renewal, or the access at a() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var responseSource: i_2

    /**
     * Sets the object that is reset each time the session is renewed.
     */
    fun setResponseSource(source: i_2) {
        responseSource = source
    }

    /**
     * Replaces the stored session with a newly created one and resets [responseSource].
     * May throw [IllegalStateException] when the session cannot be renewed.
     */
    private fun requestSourceResetOrFail() {
        // The session is cleared first, so if createSession throws, the stored session stays null
        // and the next request tries again.
        repository.setSession(null)
        repository.setSession(sessionProvider.createSession(tokenStore))
        responseSource.a()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return lock.read {
            // Renew the session once (double-checked under the write lock) when none is stored.
            if (repository.getSession() == null) {
                lock.write {
                    // This second check is needed because another thread may have renewed while
                    // the read lock was released for write.
                    if (repository.getSession() == null) {
                        try {
                            requestSourceResetOrFail()
                        } catch (e: IllegalStateException) {
                            // This non-local return passes through the inline read and write
                            // blocks, which release their locks in finally.
                            return errorResponse(chain, e)
                        }
                    }
                }
            }
            try {
                chain.proceed(chain.request())
            } catch (e: SSLHandshakeException) {
                // A failed handshake renews the session and retries the request once.
                lock.write {
                    try {
                        // This renewal runs without a null check, so each concurrent handshake
                        // failure renews in turn.
                        requestSourceResetOrFail()
                    } catch (e: IllegalStateException) {
                        return errorResponse(chain, e)
                    }
                }
                // The single retry is not guarded, so a second SSLHandshakeException propagates to
                // the caller.
                chain.proceed(chain.request())
            }
        }
    }

    private fun errorResponse(chain: Interceptor.Chain, cause: Throwable): Response {
        val messageOut = arrayOfNulls<Any>(1)
        decodeString(19, 218, false, "", 9, messageOut)
        val message = (messageOut[0] as String).intern()
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(9, 213, false, "", 2, prefixOut)
        // The body is the decoded prefix plus the cause's message, and a null message appends
        // "null".
        val bodyText = (prefixOut[0] as String).intern() + cause.localizedMessage
        // The 500 is built locally from the original request without contacting the server.
        return Response.Builder()
            .code(500)
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .message(message)
            .body(bodyText.toResponseBody())
            .build()
    }
}

private var keyConst = 123

/**
 * Decodes an obfuscated string: shifts every char, rotates the result by [rotation]
 * and optionally reverses it. The decoded string is stored in `out[0]`.
 */
private fun decodeString(
    length: Int,
    shift: Int,
    reverse: Boolean,
    encoded: String?,
    rotation: Int,
    out: Array<Any?>
) {
    val chars = encoded?.toCharArray()
    // DecodeState fields are shared globals, so the whole decode is serialized.
    synchronized(DecodeState.lock) {
        val temp = CharArray(length)
        DecodeState.index = 0
        while (DecodeState.index < length) {
            DecodeState.current = chars!![DecodeState.index]
            // Each char becomes its value plus shift minus keyConst. For example, 65 with shift
            // 200 and keyConst 123 gives 142.
            temp[DecodeState.index] = DecodeState.current + shift
            temp[DecodeState.index] = temp[DecodeState.index] - keyConst
            DecodeState.index += 1
        }
        if (rotation > 0) {
            DecodeState.offset = rotation
            val tmp = CharArray(length)
            System.arraycopy(temp, 0, tmp, 0, length)
            // This rotates left by offset: with length 5 and rotation 2, "abcde" becomes "cdeab".
            val split = length - DecodeState.offset
            System.arraycopy(tmp, 0, temp, split, DecodeState.offset)
            System.arraycopy(tmp, DecodeState.offset, temp, 0, length - DecodeState.offset)
        }
        if (reverse) {
            val tmp = CharArray(length)
            DecodeState.index = 0
            while (DecodeState.index < length) {
                tmp[DecodeState.index] = temp[temp.size - DecodeState.index - 1]
                DecodeState.index += 1
            }
            System.arraycopy(tmp, 0, temp, 0, length)
        }
        // The result is returned through out[0] rather than as a return value.
        out[0] = String(temp)
    }
}
