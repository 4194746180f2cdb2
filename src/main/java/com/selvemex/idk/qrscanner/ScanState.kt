package com.selvemex.idk.qrscanner

import android.net.Uri
import com.selvemex.idk.utils.SelvemexIDKError

/**
 * What the fragment observes. A failure may be any SelvemexIDKError, not only InternalFailure.
 */
sealed class ScanState {
    data class OnSuccessScan(val uri: Uri) : ScanState()
    data class OnFailureScan(val failure: SelvemexIDKError) : ScanState()
}
