/*
 * Forwards each bitmap to a send channel without suspending and closes the captured image either
 * way; a failed send rethrows the channel's cause, or a closed-channel exception when there is
 * none.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel

internal class BitmapChannelSender(
    private val sender: SendChannel<Bitmap>,
    private val imageCapture: CapturedImage,
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val result = sender.trySend(bitmap)
        if (result.isFailure) {
            imageCapture.close()
            throw result.exceptionOrNull()
                ?: ClosedSendChannelException("Channel was closed normally")
        }
        imageCapture.close()
    }
}
