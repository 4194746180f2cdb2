package com.selvemex.idk.qrscanner

import android.graphics.Bitmap
import com.google.android.gms.tasks.TaskExecutors
import com.selvemex.idk.internal.QrScanner
import com.selvemex.idk.utils.SelvemexIDKError
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

internal class QrCodeScanner : QrScanner {

    /**
     * Restricted to the QR format, so other barcode types are never reported.
     */
    private val analyzer = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
    )

    /**
     * Scans the bitmap for a QR code and reports the outcome to [qrFeedback].
     * @param bitmap the bitmap that will be analysed.
     * @param qrFeedback: Handler of the analysis result
     */
    override fun scanBitmap(bitmap: Bitmap, qrFeedback: ScanResultHandler) {
        // The bitmap is analysed with rotation 0, exactly as captured.
        analyzer.process(InputImage.fromBitmap(bitmap, 0))
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, PickedImageHandler(qrFeedback)::invoke)
            .addOnFailureListener { exception -> onScanError(qrFeedback, exception) }
    }

    private fun onScanError(qrFeedback: (ScanResult) -> Unit, exception: Exception) {
        qrFeedback.invoke(ScanResult.OnFailureScan(SelvemexIDKError.InternalFailure("")))
    }
}
