package com.selvemex.idk.qrscanner

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.CapturedImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal fun ChildQRScannerViewModel.startPictureAnalysis(closeablePicturesFlow: Flow<CapturedImage>) {
    // Runs in viewModelScope, so collection is cancelled when the ViewModel is cleared.
    viewModelScope.launch {
        // Stores this coroutine's scope so ScanResultHandler can cancel collection after a result.
        scanJob = this

        closeablePicturesFlow.collect(PictureAnalysisCollector(this@startPictureAnalysis))
    }
}

private class PictureAnalysisCollector(private val viewModel: ChildQRScannerViewModel) : FlowCollector<CapturedImage> {
    /**
     * Scans the bitmap of the image for a QR code; an image without bitmap is closed right away.
     * @param image the image that will be analysed.
     */
    override suspend fun emit(image: CapturedImage) {
        // scanBitmap only starts the analysis, so emit returns at once. The frame stays open until
        // ScanResultHandler closes it.
        when (val bitmap = image.bitmap) {
            // Frames without a bitmap are closed without being scanned.
            null -> image.close()
            else -> viewModel.qrCodeScanner.scanBitmap(bitmap, ScanResultHandler(viewModel, image))
        }
    }
}
