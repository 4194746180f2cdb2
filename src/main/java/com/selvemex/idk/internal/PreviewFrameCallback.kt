/*
 * Takes frame byte arrays and hands each to the frame callback through the preview view's post.
 * Delivery is deferred to the view's posted-work queue instead of running on the caller's stack.
 */
package com.selvemex.idk.internal

import com.selvemex.bioldsdk.base.camera.DDYPreviewView

internal class PreviewFrameCallback(
    private val previewView: DDYPreviewView,
    private val callback: FrameBytesCallback
) : (ByteArray) -> Unit {

    private fun postFrame(frame: ByteArray) {
        previewView.post {
            deliverFrame(callback, frame)
        }
    }

    companion object  {
        @JvmStatic
        private fun deliverFrame(callback: FrameBytesCallback, frame: ByteArray): Unit {
            callback(frame)
        }
    }

    override fun invoke(frame: ByteArray) {
        postFrame(frame)
    }
}
