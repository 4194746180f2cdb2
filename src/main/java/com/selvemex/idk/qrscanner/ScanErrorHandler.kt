package com.selvemex.idk.qrscanner

import com.selvemex.idk.internal.cancelAnimation
import com.selvemex.idk.utils.SelvemexIDKError

/**
 * Error listener of the camera preview: stops the hint animation and reports the failure to the parent.
 */
internal class ScanErrorHandler(
    private val fragment: QRScannerFragment
) : (Exception) -> Unit {

    /**
     * Cancels the hint animation before reporting. The failure carries exception.message, which
     * may be null.
     */
    override fun invoke(exception: Exception) {
        with(fragment) {
            binding.titleText.cancelAnimation()
            callback.onFailure(SelvemexIDKError.InternalFailure(exception.message))
        }
    }
}
