/*
 * Supplies ViewModelFactoryProvider with a QRScannerViewModel built on its default dependencies.
 */
package com.selvemex.idk.qrflow

internal object QRScannerViewModelCreator : () -> QRScannerViewModel {

    override fun invoke(): QRScannerViewModel {
        return QRScannerViewModel()
    }
}
