package com.selvemex.sdk

/**
 * Turns the app's links into the action they ask for.
 */
interface URLActionService {
    fun actionFromURL(url: String): URLAction?

    /**
     * The action a link asks for; a link that carries none fails with InvalidInput.
     */
    suspend fun actionFromUrl(url: String): Result<URLAction> =
        actionFromURL(url)?.let { Result.success(it) } ?: Result.failure(SelvemexSDKError.InvalidInput)
}
