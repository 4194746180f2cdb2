/*
 * Collapses every incoming SDK error into NotLoggedIn, discarding the original one, so the result
 * callback never sees which error actually occurred.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Reports [SelvemexSDKError.NotLoggedIn] for any error it receives.
 */

internal class NotLoggedInHandler(private val onResult: (SelvemexSDKError) -> Unit) : (SelvemexSDKError) -> Unit {

    private fun reportNotLoggedIn(e: SelvemexSDKError) {
        onResult(SelvemexSDKError.NotLoggedIn)
    }

    override fun invoke(p1: SelvemexSDKError) {
        reportNotLoggedIn(p1)
    }

}
