/*
 * Forwards fragment lifecycle events to a breadcrumbs logger and starts refreshCoroutine in
 * viewModelScope on OnCreateView and OnResume. A newly shown view therefore gets two refreshes,
 * and each later resume adds one more. It exposes the TOTP service, an IO dispatcher and a
 * read-only groupsVisible view of mutableGroupsVisible for the fragment to observe.
 */
package com.selvemex.view.menu.authenticators

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.authenticators.callbacks.refreshCoroutine
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.sdk.TOTPService
import com.selvemex.services.SdkHelpers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AuthenticatorsViewModel(val totpService: TOTPService) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {
    
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    private val breadcrumbsLogger = BreadcrumbsLoggingViewModel(SdkHelpers.defaultInstance, AuthenticatorsViewModel::class.java.name)

    /**
     * Created without a value, so observers of groupsVisible are not called until something sets
     * it.
     */
    val mutableGroupsVisible = MutableLiveData<Boolean>()

    val groupsVisible: LiveData<Boolean> = mutableGroupsVisible

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        // Every event is logged, including those the when below ignores.
        breadcrumbsLogger.dispatchLifecycleEvent(lifecycleEvent)

        when(lifecycleEvent) {
            LifecycleEvent.OnCreateView -> {
                // Launched in viewModelScope, so the refresh is cancelled if the view model is
                // cleared. Refreshes are not deduplicated and can overlap.
                viewModelScope.launch { refreshCoroutine(this@AuthenticatorsViewModel) }
            }
            LifecycleEvent.OnResume -> {
                viewModelScope.launch { refreshCoroutine(this@AuthenticatorsViewModel) }
            }
            else -> Unit
        }
    }
}
