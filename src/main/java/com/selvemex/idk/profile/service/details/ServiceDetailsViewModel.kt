package com.selvemex.idk.profile.service.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ImageFetcher
import com.selvemex.idk.internal.PriceFormatter
import com.selvemex.idk.internal.ServiceDetailsUiState
import com.selvemex.idk.logger.IDKLogger

/**
 * Holds pricing state for the service details screen. Lifecycle events are not handled here but
 * forwarded to the breadcrumbs logging view model.
 */
internal class ServiceDetailsViewModel(
    private val serviceDetailsPricingTextProvider: PriceFormatter,
    private val commonImageFetcher: ImageFetcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    private val mutablePricing = MutableLiveData<ServiceDetailsUiState>()
    val pricing: MutableLiveData<ServiceDetailsUiState> = this.mutablePricing

    /**
     * Delegates every event unchanged, so breadcrumbs are recorded by the injected logging view
     * model.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
