package com.selvemex.sdk.internal

import android.content.Context
import java.util.concurrent.CountDownLatch

object ConfirmationAction {

    @Volatile private var result: Boolean? = null

    /** Eén latch per bevestiging; wordt afgeteld zodra het resultaat gezet is. */
    @JvmStatic
    @Volatile var latch = CountDownLatch(1)
        private set

    /** Zet het resultaat. */
    @JvmStatic
    fun setResult(value: Boolean?) {
        result = value
    }

    /** Blokkeert tot het resultaat gezet is. */
    @JvmStatic
    fun awaitResult(): Boolean? {
        latch.await()
        return result
    }

    /** Start de bevestiging; het resultaat komt via [awaitResult] beschikbaar. */
    @JvmStatic
    fun startConfirmation(context: Context) {
        val client = AuthorizationService(context)
        val done = CountDownLatch(1).also { latch = it }
        val onResult: (Boolean) -> Unit = { success ->
            ConfirmationAction.setResult(success)
            done.countDown()
        }
        client.requestConfirmation(onResult = onResult)
    }
}
