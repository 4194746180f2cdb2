/*
 * Holds a secret plus an access and refresh token pair, and gets tokens from the API client by
 * logging in with the secret or by exchanging the refresh token. Polling starts a run that is
 * tagged with a random counter value and the refreshing flag. Each login response in a run either
 * reports one of three accepted states or schedules a RetryTask one second later. That task sends
 * the request again only while the run's counter value is still current.
 */
package com.selvemex.sdk.internal

import com.auth0.jwt.exceptions.JWTDecodeException
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SDKTask
import com.selvemex.sdk.network.resources.LoginRemoteResource
import random.RandomSource
import xe.a0_2
import xe.b_2
import xe.d_2
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class SessionManager(private val apiClient: ApiClient) : TokenStore {

    private var secret: String = ""

    private var accessToken: String? = null
    private var refreshToken: String? = null

    /**
     * True while a polling run is active: startPolling sets it, the returned SDKTask clears it,
     * and RetryingCallback schedules another attempt only while it is true.
     */
    private val refreshing = AtomicBoolean(false)

    // Identifies the current polling run; results of older runs are ignored
    private val requestCounter = AtomicLong(0)

    override fun setSecret(code: String) {
        secret = code
    }

    override fun setTokens(accessToken: String?, refreshToken: String?) {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
    }

    override fun getSubject(): String? {
        // Subject of the current access token, or null when it can't be decoded
        val jwt = accessToken ?: return null
        return try {
            val decoded = JwtToken(jwt)
            decoded.subject
        } catch (e: JWTDecodeException) {
            null
        }
    }

    /**
     * Returns null without a request when no refresh token is held. When the response has a body,
     * both stored tokens are replaced by the new pair; otherwise they are left unchanged.
     */
    override fun refreshAccessToken(): String? {
        val refreshToken = refreshToken ?: return null
        val refreshDto = LoginRemoteResource(
            refresh_token = refreshToken
        )
        val response = apiClient.refresh(refreshDto).b()
        val body = response.b
        if (body != null) {
            accessToken = body.access_token
            this.refreshToken = body.refresh_token
            return body.access_token
        }
        return null
    }

    override fun getAccessToken(): String? {
        // When the fetch returns null, accessToken stays null, so the next call tries again.
        if (accessToken == null) {
            accessToken = fetchAccessToken()
        }
        return accessToken
    }

    override fun clear() {
        accessToken = null
        refreshToken = null
        // The secret is cleared too, so a later login or poll sends the cleared value instead of
        // the old secret.
        setSecret("")
    }

    override fun login(onResult: (LoginRemoteResource?) -> Unit) {
        apiClient
            .login(secret)
            .r(object : d_2<LoginRemoteResource> {
                override fun onResponse(
                    call: b_2<LoginRemoteResource>,
                    response: a0_2<LoginRemoteResource>
                ) {
                    val body = response.b
                    // A null body leaves the stored tokens untouched, while onFailure below wipes
                    // both before reporting null.
                    if (body == null) {
                        onResult(null)
                        return
                    }
                    accessToken = body.access_token
                    refreshToken = body.refresh_token
                    onResult(body)
                }

                override fun onFailure(call: b_2<LoginRemoteResource>, t: Throwable) {
                    accessToken = null
                    refreshToken = null
                    onResult(null)
                }

            })
    }

    private class RetryTask(
        private val sessionManager: SessionManager,
        private val requestCount: Long,
        private val onSuccess: (r: LoginRemoteResource?) -> Unit,
        private val onError: (e: Throwable) -> Unit
    ) : TimerTask() {
        override fun run() {
            // A newer startPolling replaces the counter, so a task from an earlier run ends here
            // without sending a request.
            if (sessionManager.requestCounter.get() == requestCount) {
                sessionManager.enqueueRefresh(requestCount, onSuccess, onError)
            }
        }
    }

    private class RetryingCallback(
        private val onError: (e: Throwable) -> Unit,
        private val sessionManager: SessionManager,
        private val requestCount: Long,
        private val onSuccess: (r: LoginRemoteResource?) -> Unit
    ) : ResultCallback<LoginRemoteResource>(onError) {
        override fun handleResponse(response: a0_2<LoginRemoteResource>) {
            val body = response.b
            val state = body?.state
            // A state matching any of the three values ends the run. onSuccess fires only if this
            // run is still current, and no retry is scheduled either way.
            if (state != null) {
                when (state) {
                    decodeState(0, -103, 1437978196, -1871509814, 0),
                    decodeState(0, -103, 1437978207, -1871509785, 0),
                    decodeState(0, -103, 1437978215, -1871509838, 0) -> {
                        if (sessionManager.requestCounter.get() == requestCount) {
                            onSuccess(body)
                        }
                        return
                    }
                }
            }
            // Checks again after a second while polling is still active
            if (sessionManager.refreshing.get()) {
                // Each retry creates a new Timer. For example, a non-accepted state at t=0
                // schedules the next login at about t=1s, and this repeats every second until an
                // accepted state arrives or polling stops.
                val task = Timer()
                task.schedule(
                    RetryTask(
                        sessionManager,
                        requestCount,
                        onSuccess,
                        onError
                    ), 1000
                )
                return
            }
            // Reached once polling is stopped and the state is missing or not accepted.
            onError(SelvemexSDKError.Cancelled)
        }

        companion object {
            private const val LENGTH_OFFSET = 102
            private const val INDEX_OFFSET = 1871509846
            private const val CHAR_OFFSET = -1437978099

            private var stateBytes: ByteArray? = byteArrayOf()
            private var stateShorts: ShortArray? = null

            // Decodes an obfuscated state value from the tables above
            private fun decodeState(s: Short, offset: Int, base: Int, index: Int, key: Byte): String {
                val builder = StringBuilder()
                var length = offset + LENGTH_OFFSET
                val lengthFromTable = length == -1
                if (lengthFromTable) {
                    val bytes = stateBytes
                    length = if (bytes != null) {
                        (bytes[INDEX_OFFSET + index] + LENGTH_OFFSET).toByte().toInt()
                    } else {
                        (stateShorts!![INDEX_OFFSET + index] + LENGTH_OFFSET).toShort().toInt()
                    }
                }
                if (length > 0) {
                    var position = index + length - 2 + INDEX_OFFSET + (if (lengthFromTable) 1 else 0)
                    var current = (base + CHAR_OFFSET).toChar()
                    builder.append(current)
                    var previous = current
                    var count = 1
                    while (count < length) {
                        val bytes = stateBytes
                        current = if (bytes != null) {
                            (previous.code + ((bytes[position--] + s).toByte().toInt() xor key.toInt())).toChar()
                        } else {
                            (previous.code + ((stateShorts!![position--] + s).toShort().toInt() xor key.toInt())).toChar()
                        }
                        builder.append(current)
                        previous = current
                        count++
                    }
                }
                return builder.toString()
            }
        }
    }

    /**
     * Used by getAccessToken, which stores the returned access token itself; this method stores
     * only the refresh token.
     */
    private fun fetchAccessToken(): String? {
        val response = apiClient
            .login(secret)
            .b()
        if (!response.a()) {
            return null
        }
        val body = response.b
        if (body == null) {
            return null
        }
        refreshToken = body.refresh_token
        return body.access_token
    }

    override fun startPolling(
        onRequestSuccess: (LoginRemoteResource?) -> Unit,
        onRequestFailure: (Throwable) -> Unit
    ): SDKTask {
        // The random value marks the new run, so callbacks and RetryTasks from an earlier run
        // compare unequal at their next check.
        requestCounter.set(RandomSource.Default.nextLong())
        // The flag is set before the first request so that its callback can schedule retries.
        refreshing.set(true)
        enqueueRefresh(requestCounter.get(), onRequestSuccess, onRequestFailure)
        // Cancelling only clears the flag: a request already sent still completes and can report
        // success, while a non-accepted response then reports Cancelled.
        return SdkTaskFactory.create {
            refreshing.set(false)
        }
    }

    private fun enqueueRefresh(
        requestIndex: Long,
        onSuccess: (r: LoginRemoteResource?) -> Unit,
        onError: (e: Throwable) -> Unit
    ) {
        // Each call sends one login attempt for the given run; RetryTask calls back into this
        // method to form the one-second loop.
        apiClient.login(secret).r(
            RetryingCallback(onError, this, requestIndex, onSuccess)
        )
    }
}
