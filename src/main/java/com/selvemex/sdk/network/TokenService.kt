package com.selvemex.sdk.network

import com.selvemex.sdk.SDKTask
import com.selvemex.sdk.network.resources.LoginRemoteResource
import java.io.IOException

/**
 * Keeps per-session tokens. Once a token is set or fetched, getToken returns it without a request.
 */
internal interface TokenService {
    /**
     * Read from the access token's subject. It is null when no token is held or it cannot be
     * decoded.
     */
    val userId: String?

    /**
     * 1. Returns the cached access token if available.
     * 2. Otherwise fetches the token from the login API.
     */
    @Throws(IOException::class)
    fun getToken(): String?

    /**
     * Polls for an authentication token until the result arrives or polling is cancelled.
     * @param success Returns the authenticated token
     * @param failure Called whenever an error occurs or polling is cancelled
     */
    fun pollForToken(success: (LoginRemoteResource?) -> Unit, failure: (Throwable) -> Unit): SDKTask

    /**
     * Fetches the token asynchronously from the login API and returns the result
     * using the success callback.
     * @param success Returns the access and refresh token
     */
    fun fetchTokenAsync(success: (LoginRemoteResource?) -> Unit)

    /**
     * Refreshes the access token using the cached refresh `token`.
     * Returns null if the refresh token is absent or invalid.
     */
    @Throws(IOException::class)
    fun refreshToken(): String?

    /**
     * Resets locally stored values, so calling [refreshToken] or [getToken] wont return a valid result.
     */
    fun resetSession()

    /**
     * Sets the tokens.
     */
    fun setToken(token: String?, refreshToken: String?)

    /**
     * Selects the login whose token is fetched or polled. resetSession sets it back to an empty
     * string.
     */
    var authenticationId: String
}
