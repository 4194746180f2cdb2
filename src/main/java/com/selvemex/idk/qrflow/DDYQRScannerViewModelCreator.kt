package com.selvemex.idk.qrflow

/**
 * Factory for ViewModelFactoryProvider. It builds the view model with its default injected
 * dependencies.
 */
internal object DDYQRScannerViewModelCreator : () -> DDYQRScannerViewModel {

    override fun invoke(): DDYQRScannerViewModel {
        return DDYQRScannerViewModel()
    }
}
