package app.codec

import android.graphics.Bitmap
import com.pelmelin.mrz.results.VIZResult

/**
 * What the VIZ result pages show of a result that it holds only in its capture results: the image
 * of the MRZ (the MRZ feature of a captured side) and the value of a QR code read on a side; the
 * front is looked at first. Null when no side has it.
 */
object ResultImageSource {
    fun mrzBitmap(result: VIZResult): Bitmap? =
        listOfNotNull(result.frontCaptureResult, result.backCaptureResult).firstNotNullOfOrNull { it.mrzFeature?.image }

    fun qrCodeValue(result: VIZResult): String? =
        listOfNotNull(result.frontCaptureResult, result.backCaptureResult).firstNotNullOfOrNull { it.qrCodeResult?.value }
}
