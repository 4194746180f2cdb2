// Stand-in for the liveness engine's face detector (the engine, with its face model, head tracking
// and liveness decision, is not here). It finds "a face" as the region of a frame that stands out
// from the frame's background: the bounding box of the pixels whose colour differs clearly from
// the mean colour of the frame's border. A frame a test hands in with a figure in the middle thus
// has a face there; a plain frame has none. It does not tell a face from any other figure and
// cannot see head movement.
package facedetection

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import kotlin.math.abs

class FaceProcessor(private val options: FaceDetectorOptions) {

    /**
     * A found face: its bounds in the frame's pixels.
     */
    class DetectedFace(val bounds: Rect, private val frameWidth: Int, private val frameHeight: Int) {
        /**
         * The face's centre lies within a fifth of the frame's size from the frame's centre.
         */
        fun isCentred(): Boolean =
            abs(bounds.centerX() - frameWidth / 2) <= frameWidth / 5 &&
                abs(bounds.centerY() - frameHeight / 2) <= frameHeight / 5
    }

    /**
     * At most one face: the figure that stands out from the border, when it is at least
     * minFaceSize of the frame wide.
     */
    fun process(frame: Bitmap): List<DetectedFace> {
        val width = frame.width
        val height = frame.height
        if (width < 3 || height < 3) return emptyList()
        val step = maxOf(1, minOf(width, height) / SAMPLES_PER_SIDE)

        var red = 0L
        var green = 0L
        var blue = 0L
        var count = 0L
        for (x in 0 until width step step) {
            for (y in intArrayOf(0, height - 1)) {
                val pixel = frame.getPixel(x, y)
                red += Color.red(pixel); green += Color.green(pixel); blue += Color.blue(pixel); count++
            }
        }
        for (y in 0 until height step step) {
            for (x in intArrayOf(0, width - 1)) {
                val pixel = frame.getPixel(x, y)
                red += Color.red(pixel); green += Color.green(pixel); blue += Color.blue(pixel); count++
            }
        }
        val backgroundRed = (red / count).toInt()
        val backgroundGreen = (green / count).toInt()
        val backgroundBlue = (blue / count).toInt()

        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height step step) {
            for (x in 0 until width step step) {
                val pixel = frame.getPixel(x, y)
                val difference = abs(Color.red(pixel) - backgroundRed) +
                    abs(Color.green(pixel) - backgroundGreen) +
                    abs(Color.blue(pixel) - backgroundBlue)
                if (difference > FOREGROUND_DIFFERENCE) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right < 0) return emptyList()
        val bounds = Rect(left, top, right + 1, bottom + 1)
        if (bounds.width() < options.minFaceSize * width) return emptyList()
        return listOf(DetectedFace(bounds, width, height))
    }

    private companion object {
        const val SAMPLES_PER_SIDE = 64
        const val FOREGROUND_DIFFERENCE = 96
    }
}
