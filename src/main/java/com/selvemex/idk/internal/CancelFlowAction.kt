/*
 * A no-argument callback that, when invoked, sends a FlowCancelled error for the given flow id
 * through MessagingManager using the local broadcast manager.
 */
package com.selvemex.idk.internal

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError

internal class CancelFlowAction(
	private val broadcastManager: LocalBroadcastManager,
	private val flowId: String,
) : () -> Unit {
	override fun invoke() {
		MessagingManager.sendError(broadcastManager, flowId, SelvemexIDKError.FlowCancelled)
	}
}
