package com.selvemex.idk.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream

/**
 * One analysed camera frame, copied out of the camera buffer as JPEG so the buffer can be closed
 * at once. rotationDegrees is the rotation that turns the frame upright.
 */
internal class PhotoRecord(
    val jpeg: ByteArray,
    val width: Int,
    val height: Int,
    val rotationDegrees: Int,
) : ImageSource {

    /**
     * The upright frame.
     */
    override fun asBitmap(): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        if (rotationDegrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The upright frame as JPEG, as the selfies are sent.
     */
    fun asUprightJpeg(): ByteArray {
        if (rotationDegrees == 0) return jpeg
        val out = ByteArrayOutputStream()
        asBitmap().compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        return out.toByteArray()
    }

    companion object {
        private const val JPEG_QUALITY = 90

        /**
         * A JPEG image is kept as it is; a YUV_420_888 image is packed as NV21 and encoded.
         */
        fun copyFrom(image: Image, rotationDegrees: Int, context: Context): PhotoRecord {
            val width = image.width
            val height = image.height
            if (image.format == ImageFormat.JPEG) {
                val buffer = image.planes[0].buffer
                buffer.rewind()
                val bytes = ByteArray(buffer.remaining())
                buffer.get(bytes)
                return PhotoRecord(bytes, width, height, rotationDegrees)
            }
            val nv21 = toNv21(image)
            val out = ByteArrayOutputStream()
            YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(Rect(0, 0, width, height), JPEG_QUALITY, out)
            return PhotoRecord(out.toByteArray(), width, height, rotationDegrees)
        }

        /**
         * Luma first, then V and U interleaved, each read with its plane's row and pixel stride.
         */
        private fun toNv21(image: Image): ByteArray {
            val width = image.width
            val height = image.height
            val nv21 = ByteArray(width * height * 3 / 2)
            val yPlane = image.planes[0]
            var offset = 0
            for (row in 0 until height) {
                for (col in 0 until width) {
                    nv21[offset++] = yPlane.buffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
                }
            }
            val uPlane = image.planes[1]
            val vPlane = image.planes[2]
            for (row in 0 until height / 2) {
                for (col in 0 until width / 2) {
                    nv21[offset++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                    nv21[offset++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
                }
            }
            return nv21
        }
    }
}
