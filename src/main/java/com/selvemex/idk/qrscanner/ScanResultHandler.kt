package com.selvemex.idk.qrscanner

import com.selvemex.idk.internal.CapturedImage
import kotlinx.coroutines.cancel

/**
 * Handles the result of scanning one frame: publishes a found QR code or failure, then closes the frame.
 */
internal class ScanResultHandler(private val viewModel: ChildQRScannerViewModel, private val frame: CapturedImage) : (ScanResult) -> Unit {

    /**
     * Runs on the main thread for successful scans, as scanState.value requires.
     */
    override fun invoke(result: ScanResult) {
        when (result) {
            // No QR code: nothing is published and collection continues with the next frame.
            ScanResult.ScanNotFound -> Unit
            is ScanResult.OnFailureScan -> {
                viewModel.scanState.value = ScanState.OnFailureScan(result.exception)
                // Stops further frames once a failure is published.
                viewModel.scanJob?.cancel()
            }
            is ScanResult.OnSuccessScan -> {
                viewModel.scanState.value = ScanState.OnSuccessScan(result.uri)
                viewModel.scanJob?.cancel()
            }
        }

        // Every outcome, including not-found, closes the frame.
        frame.close()
    }
}
