/*
 * Adapts a suspended coroutine to a token callback: invoking it resumes the held continuation with
 * the App Check token.
 */
package com.selvemex.idk.internal

import com.google.firebase.appcheck.AppCheckToken
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AppCheckTokenResumer(private val continuation: Continuation<AppCheckToken>) : (AppCheckToken) -> Unit {

    override fun invoke(result: AppCheckToken) {
        continuation.resume(result)
    }
}
