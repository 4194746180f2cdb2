/*
 * Loads the product list on request into a private LiveData. A load event takes the deeplink
 * scheme from the repository, fetches products for it on the IO dispatcher, wraps them in a
 * ProductsState and publishes it back on the ViewModel scope's dispatcher. A failure anywhere in
 * that coroutine publishes an empty list instead. Other product events do nothing, and logging and
 * lifecycle calls go to the breadcrumbs delegate.
 */
package com.selvemex.idk.profile.products

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.LoadProductsEvent
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.ProductRepositoryImpl
import com.selvemex.idk.internal.ProductsState
import com.selvemex.idk.internal.ProductsUiEvent
import com.selvemex.idk.logger.IDKLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiscoverProductsViewModel(
    private val productRepository: ProductRepository,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    private val productsLiveData = MutableLiveData<ProductsState>()

    fun dispatchUiAction(event: ProductsUiEvent) {
        when (event) {
            LoadProductsEvent -> {
                // Any exception thrown in the load coroutine, including from the cast or from
                // getProducts, ends as an empty ProductsState.
                val exceptionHandler = CoroutineExceptionHandler { _, _ ->
                    productsLiveData.value = ProductsState(emptyList())
                }
                // A null scheme ends the coroutine without posting anything, so observers get no
                // new state.
                viewModelScope.launch(exceptionHandler) {
                    // nothing to load without a deeplink scheme
                    val deeplinkScheme = (productRepository as ProductRepositoryImpl).deeplinkScheme
                        ?: return@launch

                    val products = withContext(Dispatchers.IO) {
                        productRepository.getProducts(deeplinkScheme)
                    }
                    val mappedProducts = withContext(Dispatchers.IO) {
                        ProductsState(products)
                    }

                    productsLiveData.value = mappedProducts
                }
            }
            else -> Unit
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)

}
