/*
 * Runs the uuid call through NotFoundGetId, blocking the worker thread until it returns. It then
 * hands the Boolean to the main looper through a callback runnable.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.runBlocking

internal class NotFoundGetConfirmationCodeSentAt(
    private val completion: (Boolean) -> Unit,
    private val found: NotFound,
    private val uuid: String
) : Runnable {
    override fun run() {
        val success = runBlocking { NotFoundGetId(found, uuid)() }
        Handler(Looper.getMainLooper()).post(NotFoundGetConfirmationCodeSentAtCallback(completion, success))
    }
}
