/*
 * Holds the state that the QR scanner screen and its frame analysis share: the scanner that reads
 * frames, the scan state the fragment observes, and the scope of the running analysis. Lifecycle
 * events go on to the breadcrumb logging view model.
 */
package com.selvemex.idk.qrscanner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.QrScanner
import com.selvemex.idk.logger.IDKLogger
import kotlinx.coroutines.CoroutineScope

internal class ChildQRScannerViewModel(
    qrCodeScanner: QrCodeScanner,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    internal val qrCodeScanner: QrScanner = qrCodeScanner
    internal val scanState = MutableLiveData<ScanState>()
    /**
     * Set by startPictureAnalysis to the launched coroutine; ScanResultHandler cancels it after
     * the first success or failure, and skips the cancel while it is still null.
     */
    var scanJob: CoroutineScope? = null

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
