/*
 * Base view model for smart card creation. It holds the repository, the logger and uiState, which
 * the action classes reach into directly. Subclasses implement createSmartCard, and lifecycle
 * events are forwarded to a breadcrumbs logging delegate.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger

internal abstract class SmartCardCreationViewModel(
    internal val smartCardRepository: SmartCardRepository,
    internal val idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger = idkLogger,
        viewName = viewName
    )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Callers write to it with postValue, which may be done from any thread; the fragment observes
     * it on the main thread.
     */
    val uiState: MutableLiveData<CreationState> = MutableLiveData()

    abstract fun createSmartCard(
        onSmartCardCreated: OnSmartCardCreatedAction,
        onSmartCardError: OnSmartCardErrorAction
    )

    /**
     * Wraps the SDK error with a "retry" or "cancel" message so that logExceptions from the dialog
     * actions show which choice the user made.
     */
    class KeyGenerationFailure(message: String, cause: Throwable) : Exception(message, cause)

    final override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        // Forwards each lifecycle event to the breadcrumbs delegate that was built from the view
        // name.
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
