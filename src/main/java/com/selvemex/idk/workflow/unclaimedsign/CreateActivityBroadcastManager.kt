package com.selvemex.idk.workflow.unclaimedsign

import android.content.Context
import u.c.e.n.a
import u.c.e.n.b

/**
 * Implementation of [UnclaimedSignBroadcastManager] used when creating an activity.
 *
 * @param onSuccess callback that is called when the sign request was signed successfully.
 * @param onFailure callback that is called when the sign request was aborted or unable to be signed.
 */
internal class CreateActivityBroadcastManager(
    private val onSuccess: (b) -> Unit,
    private val onFailure: (a) -> Unit,
    context: Context
) : UnclaimedSignBroadcastManager(context) {
    /**
     * Unregistering after the callback stops a later broadcast from invoking these callbacks
     * again.
     */
    override fun onSuccess(extras: b) {
        onSuccess.invoke(extras)
        unregister()
    }

    /**
     * Failure also unregisters, so each registration ends after its first result.
     */
    override fun onFailure(error: a) {
        onFailure.invoke(error)
        unregister()
    }
}
