/*
 * Turns profile UI events into coroutine work whose results reach observers through three LiveData
 * fields. A locale load shows the last used smart card at once, maps a fresh profile from the SDK
 * with loading and error signals around it, and fetches products alongside. A reset event only
 * clears the smart card selection. formatAddress is a separate pure helper, and logging and
 * lifecycle calls both go to the breadcrumbs delegate.
 */
package com.selvemex.idk.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.ProfileMapper
import com.selvemex.idk.internal.ProfileUiEvent
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.ResetProfileEvent
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.fetchProducts
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.utils.IDKException
import com.selvemex.sdk.SelvemexSDK
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class ProfileViewModel(
    private val sdk: SelvemexSDK,
    private val smartCardRepository: SmartCardRepository,
    private val productRepository: ProductRepository,
    private val profileMapper: ProfileMapper,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    internal val profileLiveData = MutableLiveData<ProfileState>()
    internal val errorLiveData = MutableLiveData<OneShotEvent<IDKException>>()
    /**
     * Set to true when the SDK mapping starts, and back to false when it returns or throws.
     */
    internal val loadingLiveData = MutableLiveData<OneShotEvent<Boolean>>()

    fun dispatchUiAction(event: ProfileUiEvent) {
        when (event) {
            is LoadLocaleEvent -> {
                // Shows the cached smart card at once. The SDK mapping below also writes
                // profileLiveData and cancels this read when it finishes, so its result is kept.
                val cachedProfileJob = viewModelScope.launch {
                    val cachedProfile = profileMapper.map(smartCardRepository.fetchLastUsedSmartCard())
                    // Cancellation is checked only at suspension points, so this test also stops a
                    // cached result that finishes after the cancel from replacing the SDK profile.
                    if (isActive) profileLiveData.value = cachedProfile
                }
                val locale = event.locale
                // Covers only the SDK launch: a failure there ends loading and posts an
                // InternalFailureException carrying the throwable's message, which may be null.
                val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                    loadingLiveData.value = OneShotEvent(false)
                    errorLiveData.value = OneShotEvent(IDKException.InternalFailureException(throwable.message))
                }
                viewModelScope.launch(exceptionHandler) {
                    loadingLiveData.value = OneShotEvent(true)
                    profileLiveData.value = profileMapper.map(sdk, locale).also { cachedProfileJob.cancel() }
                    loadingLiveData.value = OneShotEvent(false)
                }
                viewModelScope.launch {
                    productRepository.fetchProducts()
                }
            }
            ResetProfileEvent -> {
                viewModelScope.launch {
                    smartCardRepository.clearSelection()
                }
            }
        }
    }

    /**
     * A null address gives null; otherwise each ", " becomes a line break and the country name, in
     * the given locale, follows on a last line. Example: "1 Main St, Springfield", "US" and
     * English give "1 Main St\nSpringfield\nUnited States". A null country leaves an empty last
     * line.
     */
    fun formatAddress(address: String?, country: String?, locale: Locale): String? {
        if(address == null) {
            return null
        } else {
            val localeCountry: String = country?.let {
                Locale(it, it).getDisplayCountry(locale)
            } ?:  ""
            return "${address.replace(", ", "\n")}\n${localeCountry}"
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}
