/*
 * The outcome of scanning one frame. ScanResultHandler publishes success or failure, but on
 * ScanNotFound it only closes the frame.
 */
package com.selvemex.idk.qrscanner

import android.net.Uri
import com.selvemex.idk.utils.SelvemexIDKError

internal sealed class ScanResult {
    data class OnSuccessScan(val uri: Uri) : ScanResult()
    data class OnFailureScan(val exception: SelvemexIDKError.InternalFailure) : ScanResult()
    object ScanNotFound: ScanResult()
}
