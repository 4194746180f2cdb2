// Stand-in for a camera frame (the device's camera is not there on the JVM): a CameraX ImageProxy
// over one encoded picture (JPEG or PNG bytes that the caller hands in, e.g. read from a file), as
// CameraX hands a JPEG capture: a single plane holding the encoded bytes, also as the platform
// Image under it (which the frame analysers read). Closing it is recorded.
package standin.camera

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.nio.ByteBuffer

class StandInCameraFrame(
    private val encodedPicture: ByteArray,
    private val timestamp: Long = System.nanoTime(),
) : ImageProxy {

    private val bounds: BitmapFactory.Options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(encodedPicture, 0, encodedPicture.size, this)
    }

    private var cropRect = Rect(0, 0, bounds.outWidth, bounds.outHeight)

    var closed = false
        private set

    private val plane = object : ImageProxy.PlaneProxy {
        override fun getRowStride(): Int = 0
        override fun getPixelStride(): Int = 0
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(encodedPicture)
    }

    private val info = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp(): Long = timestamp
        override fun getRotationDegrees(): Int = 0
        override fun getSensorToBufferTransformMatrix(): Matrix = Matrix()
        override fun populateExifData(exifBuilder: ExifData.Builder) {
            exifBuilder.setImageWidth(width).setImageHeight(height)
        }
    }

    override fun close() {
        closed = true
    }

    override fun getCropRect(): Rect = cropRect

    override fun setCropRect(rect: Rect?) {
        cropRect = rect ?: Rect(0, 0, width, height)
    }

    override fun getFormat(): Int = ImageFormat.JPEG

    override fun getHeight(): Int = bounds.outHeight

    override fun getWidth(): Int = bounds.outWidth

    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)

    override fun getImageInfo(): ImageInfo = info

    /** The platform image behind the frame, as under a JPEG capture: one plane of encoded bytes. */
    private val platformImage = object : Image() {
        override fun getFormat(): Int = ImageFormat.JPEG
        override fun getWidth(): Int = bounds.outWidth
        override fun getHeight(): Int = bounds.outHeight
        override fun getTimestamp(): Long = timestamp
        override fun getTransform(): Int = 0
        override fun getScalingMode(): Int = 0
        override fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
            override fun getRowStride(): Int = 0
            override fun getPixelStride(): Int = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(encodedPicture)
        })
        override fun close() {
            closed = true
        }
    }

    override fun getImage(): Image = platformImage
}
