/*
 * Reads account confirmation data from an authorization service, computing each flag only on first
 * access and caching it. The confirmed flag takes a preset value from ConfirmationAction when one
 * exists; otherwise it waits on the service's asynchronous callback.
 */
package com.selvemex.sdk.internal

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class AuthorizeLoginPayload(
    private val authorizationService: AuthorizationService,
) : AccountConfirmationPayload {

    override val deactivated: Boolean by lazy {
        authorizationService.isDeactivated()
    }

    override val confirmed: Boolean by lazy {
        // A non-null preset skips the service call entirely.
        ConfirmationAction.presetConfirmed() ?: awaitConfirmed()
    }

    // Blocks the calling thread until the service reports the result through its callback.
    private fun awaitConfirmed(): Boolean {
        val resultHolder = Ref.ObjectRef<Boolean>()
        val latch = CountDownLatch(1)
        authorizationService.fetchConfirmed { confirmed ->
            resultHolder.element = confirmed
            latch.countDown()
        }
        latch.await()
        // The countDown/await pair ensures the callback's write is visible here.
        return resultHolder.element!!
    }
}
