/*
 * Caches an access token and refresh token from the login client for the current authentication
 * id, with blocking fetch and refresh calls plus asynchronous fetch and polling. Every path writes
 * the same two nullable fields, so a fetch, refresh or setToken replaces what the others stored.
 * Each poll is tied to a random generation value; starting a new poll replaces it, so timers and
 * responses from older polls stop or are dropped.
 */
package com.selvemex.sdk.network

import com.auth0.jwt.exceptions.JWTDecodeException
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SDKTask
import com.selvemex.sdk.jwt.SelvemexJWTDecoder
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.internal.createTask as onCancelTask
import com.selvemex.sdk.services.login.remote.LoginClient
import com.selvemex.sdk.utils.FailureHandlingCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

internal class InternalTokenService(
    private val loginClient: LoginClient
) : TokenService {
    private var refreshTokenValue: String? = null
    private var accessToken: String? = null
    /**
     * Generation value of the latest pollForToken call, compared by every pending timer and
     * response.
     */
    private val confirmationCodeSentAt: AtomicLong = AtomicLong(0)
    private var shouldPoll = AtomicBoolean(false)
    override var authenticationId: String = ""

    override fun fetchTokenAsync(success: (LoginRemoteResource?) -> Unit) {
        loginClient.getToken(authenticationId).enqueue(object : Callback<LoginRemoteResource> {
            override fun onFailure(call: Call<LoginRemoteResource>, t: Throwable) {
                // A transport failure clears both cached tokens, so the next getToken call goes
                // back to the network.
                accessToken = null
                refreshTokenValue = null
                return success(null)
            }

            override fun onResponse(
                call: Call<LoginRemoteResource>,
                response: Response<LoginRemoteResource>
            ) {
                response.body()?.let {
                    accessToken = it.access_token
                    refreshTokenValue = it.refresh_token
                    return success(it)
                }

                // Reached when the body is null, for example on an unsuccessful HTTP status;
                // cached tokens stay unchanged.
                return success(null)
            }
        })
    }

    private fun doPollingForId(
        timestamp: Long,
        success: (LoginRemoteResource?) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        loginClient.getToken(authenticationId)
            .enqueue(object : FailureHandlingCallback<LoginRemoteResource>(failure) {
                override fun onSuccessfulResponse(response: Response<LoginRemoteResource>) {
                    // Three states end polling; any other state, or a null body, counts as still
                    // pending.
                    when (response.body()?.state) {
                        "login_succeeded", "account_reactivation_required", "terms_agreement_required" -> {
                            // Only give back the result when we are still polling using the same timestamp
                            if (confirmationCodeSentAt.get() == timestamp) {
                                success(response.body())
                            }
                        }
                        else -> {
                            // Continue polling if the shouldPoll variable is not cancelled
                            if (shouldPoll.get()) {
                                // Default polling interval of 1 second
                                val timer = Timer()
                                // Example: poll A is pending and its task is cancelled; this timer
                                // still fires, the generation still matches, so one more request
                                // runs and its pending response reports Cancelled. If poll B
                                // started meanwhile, the generation differs and this chain ends
                                // without calling either callback.
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        // Cancelling the one-shot Timer lets its background thread
                                        // end once this run completes.
                                        timer.cancel()
                                        // Polling is no longer valid when the timestamp is different
                                        val currentTimestamp = confirmationCodeSentAt.get()
                                        if (currentTimestamp == timestamp) {
                                            doPollingForId(timestamp, success, failure)
                                        }
                                    }
                                }, 1000)
                            } else {
                                failure(SelvemexSDKError.Cancelled)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Decodes the subject claim of the cached access token; null when none is cached or it is not
     * a decodable JWT.
     */
    override val userId: String?
        get() = accessToken?.let {
            try {
                SelvemexJWTDecoder(it).subject
            } catch (e: JWTDecodeException) {
                null
            }
        }

    @Throws(IOException::class)
    override fun getToken(): String? {
        // Blocking call whose IOException propagates. A non-successful response or empty body
        // leaves accessToken null, so the next call retries.
        if (accessToken == null) {
            val response = loginClient.getToken(authenticationId).execute()

            accessToken = response.body()?.let {
                if (response.isSuccessful) {
                    refreshTokenValue = it.refresh_token
                    it.access_token
                } else null
            }
        }

        return accessToken;
    }

    override fun pollForToken(
        success: (LoginRemoteResource?) -> Unit,
        failure: (Throwable) -> Unit
    ): SDKTask {
        // Generate a random value for this polling request
        val timestamp = Random.nextLong()

        // Set the timestamp
        confirmationCodeSentAt.set(timestamp)
        shouldPoll.set(true)
        doPollingForId(confirmationCodeSentAt.get(), success, failure)
        // Cancelling only clears shouldPoll; it takes effect at the next pending response, which
        // then calls failure with Cancelled.
        return onCancelTask { shouldPoll.set(false) }
    }

    /**
     * Synchronized so only one thread at a time sends the stored refresh token and replaces the
     * cached pair.
     */
    @Throws(IOException::class)
    @Synchronized
    override fun refreshToken(): String? {
        val request = LoginRemoteResource()
        // Without a stored refresh token, returns null before any network call.
        refreshTokenValue?.let { request.refresh_token = it } ?: return null

        // A null body returns null and keeps the old tokens.
        return loginClient.refreshToken(request)
            .execute()
            .body()
            ?.let {
                refreshTokenValue = it.refresh_token
                accessToken = it.access_token

                it.access_token
            }
    }

    override fun resetSession() {
        accessToken = null
        refreshTokenValue = null
        // Clears the authentication id too; later fetches and polls use the cleared id until it is
        // set again.
        authenticationId = ""
    }

    override fun setToken(token: String?, refreshToken: String?) {
        accessToken = token
        refreshTokenValue = refreshToken
    }
}
