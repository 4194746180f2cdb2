package com.selvemex.idk.internal

import android.net.Uri
import com.selvemex.idk.utils.SelvemexIDKError

/**
 * The parent of a QR scanner screen: it receives the scanned URI, a failure (a back tap is
 * FlowCancelled) or a refused camera permission.
 */
internal interface QRScannerCallback {
    fun onScanQR(uri: Uri)

    fun onFailure(exception: SelvemexIDKError)

    fun onDenyPermissions()
}
