/*
 * Turns the barcode list from the scanner's success callback into one ScanResult for the
 * ScanResultHandler.
 */
package com.selvemex.idk.qrscanner

import android.net.Uri
import com.google.mlkit.vision.barcode.common.Barcode

internal class PickedImageHandler(callback: ScanResultHandler) : (List<Barcode>?) -> Unit {

    private val callback: (ScanResult) -> Unit = callback

    override fun invoke(results: List<Barcode>?) {
        when {
            // Only exactly one barcode counts as a hit; null, an empty list or two codes in one
            // frame give ScanNotFound.
            results != null && results.size == 1 -> {
                callback.invoke(ScanResult.OnSuccessScan(Uri.parse(results.first().rawValue)))
            }
            else -> {
                callback.invoke(ScanResult.ScanNotFound)
            }
        }
    }
}
