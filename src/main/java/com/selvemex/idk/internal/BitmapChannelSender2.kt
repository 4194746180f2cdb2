/*
 * Passes a bitmap into a send channel, then closes both the channel and onSent. Once the channel
 * is closed, later calls do nothing, so at most one bitmap is sent.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel

class BitmapChannelSender(
    private val continuation: SendChannel<Bitmap>,
    private val onSent: CapturedImage
) : (Bitmap) -> Unit {
    override fun invoke(toSend: Bitmap) {
        // only send while the channel is still open
        if (!continuation.isClosedForSend) {
            val result = continuation.trySend(toSend)
            // A closed channel still closes onSent, then rethrows the channel's close cause, or a
            // ClosedSendChannelException if it closed without one.
            if (result.isClosed) {
                onSent.close()
                throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
            }
            continuation.close()
            onSent.close()
        }
    }

}
