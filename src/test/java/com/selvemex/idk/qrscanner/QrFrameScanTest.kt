/*
 * Encodes a link into a QR code PNG with ZXing and wraps it in a StandInCameraFrame. It feeds a
 * one-image flow of CapturedImage to ChildQRScannerViewModel and waits for scanState. It then
 * checks that the reported OnSuccessScan holds the link as a URI and that the frame was closed.
 */
package com.selvemex.idk.qrscanner

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.renderscript.RenderScript
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.internal.CapturedImage
import com.selvemex.idk.profile.WalletTestSetup
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.camera.StandInCameraFrame
import java.io.ByteArrayOutputStream

/**
 * A QR code in a camera frame: the scanner's view model reads it through the barcode scanner and
 * reports the link it holds, which the scanner screen hands on as a URI action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrFrameScanTest {

    @Test
    fun qrCodeInAFrameIsReportedAsItsUri() {
        val link = "ddy://invitation?code=ABC123"
        val frame = StandInCameraFrame(qrPicture(link))
        val viewModel = ChildQRScannerViewModel(
            QrCodeScanner(), WalletTestSetup.logger, BreadcrumbsLoggingViewModel(WalletTestSetup.logger, "qr"),
        )

        // flowOf emits this single image and then completes, so the view model analyses exactly
        // one frame.
        viewModel.startPictureAnalysis(flowOf(CapturedImage(frame, RenderScript.create(RuntimeEnvironment.getApplication()))))
        val state = WalletTestSetup.awaitValue(viewModel.scanState)

        assertEquals(ScanState.OnSuccessScan(Uri.parse(link)), state)
        // The frame has been closed once the scan is reported.
        assertTrue(frame.closed)
    }

    private fun qrPicture(text: String): ByteArray {
        // Asks for a 240 by 240 matrix of set and clear bits.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Index i maps to x = i % width and y = i / width, in the row-major order that
        // createBitmap expects. For example, with width 240, index 241 is (1, 1). A set bit
        // becomes opaque black and a clear one opaque white.
        val pixels = IntArray(matrix.width * matrix.height) { index ->
            if (matrix.get(index % matrix.width, index / matrix.width)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        }
        val bitmap = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        // PNG is lossless, so the quality of 100 has no effect; these bytes are what the frame
        // holds.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
