/*
 * Encodes a series of bitmaps into a video file and passes the finished file's bytes to a
 * callback. start prepares the encoder and its input surface, and each writeFrame draws one frame
 * onto that surface. stop ends the stream, releases the codec resources, then reads and deletes
 * the file. The companion functions do this work, and their only shared state is the recorder's
 * encoder field.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.media.MediaCodec
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import media.VideoEncoder
import media.VideoEncoderSettings

/**
 * All encoder work runs on one single-thread executor. Start, frames and stop run in call order,
 * and the encoder is used by a single thread, which ends once idle, as after stop, and comes back
 * for the next start.
 */
internal class VideoFrameRecorder(val videoFile: File, private val width: Int, private val height: Int) {

    /**
     * A one-second keep-alive lets the idle thread end, and the unbounded queue takes every call
     * without blocking the caller.
     */
    private val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }
    private var encoder: VideoEncoder? = null

    fun start(context: Context) {
        executor.execute { startEncoder(this, context) }
    }

    fun writeFrame(frame: ImageSource) {
        executor.execute { writeFrameToEncoder(this, frame) }
    }

    fun stop(callback: PreviewFrameCallback) {
        executor.execute { stopEncoder(this, callback) }
    }

    companion object {

        internal fun startEncoder(recorder: VideoFrameRecorder, context: Context) {
            with(recorder) {
                // Recreating the file makes each recording start empty.
                videoFile.delete()
                videoFile.createNewFile()

                val settings = VideoEncoderSettings(videoFile, width, height)
                encoder = VideoEncoder(context, settings).apply {
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    surface = codec.createInputSurface()
                    codec.start()
                    drain(false)
                }
            }
        }

        /**
         * Frames are dropped while no encoder exists, before start has run or after stop.
         */
        internal fun writeFrameToEncoder(recorder: VideoFrameRecorder, frame: ImageSource) {
            recorder.encoder?.apply {
                val renderer = SurfaceFrameRenderer(this)
                renderer.drawFrame(frame.asBitmap())
            }
        }

        /**
         * drain(true) runs before the codec stops, so pending output reaches the file. Clearing
         * the field turns later frames and a second stop into no-ops.
         */
        internal fun stopEncoder(recorder: VideoFrameRecorder, callback: (ByteArray) -> Unit) {
            recorder.encoder?.apply {
                drain(true)
                codec.stop()
                codec.release()
                surface?.release()
                extractor?.release()
                muxer.release()

                recorder.encoder = null

                val bytes = FileInputStream(recorder.videoFile).use { recorder.videoFile.readBytes() }

                recorder.videoFile.delete()
                callback(bytes)
            }
        }
    }
}
