/*
 * Loads the product for a required service and records purchase results for a screen to observe. A
 * load event fetches the product on viewModelScope and publishes it, or null if the fetch fails. A
 * purchase event publishes product and purchase together as one PurchaseState. Logging calls and
 * lifecycle events go to one breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.remotelogin.requiredservice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.RequiredServiceEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.Product
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

internal class RequiredServiceViewModel(
    private val productRepository: ProductRepository,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), LifecycleAwareViewModel, BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel {

    val productLiveData = MutableLiveData<Product?>()
    val purchaseLiveData = MutableLiveData<PurchaseState>()

    /**
     * The purchase branch sets the value directly on the caller's thread, so LiveData requires
     * this to be called on the main thread.
     */
    fun dispatchEvent(event: RequiredServiceEvent) {
        when (event) {
            is LoadProductEvent -> {
                val requiredService = event.requiredService
                // Any exception from getProduct other than cancellation reaches this handler,
                // which posts null, so observers see no product instead of the failure reaching
                // them.
                viewModelScope.launch(CoroutineExceptionHandler { _, _ -> productLiveData.postValue(null) }) {
                    productLiveData.value = productRepository.getProduct(requiredService)
                }
            }

            is PurchaseEvent -> purchaseLiveData.value =
                PurchaseState(
                    product = event.product,
                    purchase = event.purchase
                )
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
