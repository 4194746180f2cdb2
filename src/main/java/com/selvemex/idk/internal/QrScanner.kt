package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.qrscanner.ScanResultHandler

/**
 * Reads a QR code from one bitmap and reports the outcome to the handler.
 */
internal interface QrScanner {
    fun scanBitmap(bitmap: Bitmap, qrFeedback: ScanResultHandler)
}
