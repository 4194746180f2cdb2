/*
 * Holds the acknowledgements state for the screen and starts loading it when the view is created.
 * Each lifecycle event is logged as a breadcrumb. On OnCreateView a coroutine is launched in
 * viewModelScope on Dispatchers.IO, with FetchAcknowledgmentsContinuation as its body. That
 * continuation receives this view model, so it can reach the repository, the mapper and
 * acknowledgmentsLiveData.
 */
package com.selvemex.view.acknowledgements

import acknowledgments.AcknowledgmentUiMapper
import app.acknowledgments.AcknowledgmentsState
import app.acknowledgments.FetchAcknowledgmentsContinuation
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.services.SdkHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ocr.acknowledgments.AcknowledgmentSource

internal class AcknowledgmentsViewModel(
    val acknowledgmentsRepository: AcknowledgmentSource,
    val acknowledgmentUiMapper: AcknowledgmentUiMapper
) : ViewModel(),
    BreadcrumbsLoggingContract,
    LifecycleAwareViewModel {

    private val breadcrumbsLogging = BreadcrumbsLoggingViewModel(SdkHelpers.defaultInstance, AcknowledgmentsViewModel::class.java.name)

    /**
     * Exposed as MutableLiveData so code outside this class can set values; it holds nothing until
     * a first value is set.
     */
    val acknowledgmentsLiveData: MutableLiveData<AcknowledgmentsState> = MutableLiveData()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {

        when (lifecycleEvent) {
            is LifecycleEvent.OnCreateView -> {
                breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
                // A new load starts on every OnCreateView, so recreating the view fetches again.
                // The job is cancelled along with viewModelScope when the view model is cleared.
                viewModelScope.launch(context = Dispatchers.IO, block = FetchAcknowledgmentsContinuation(this@AcknowledgmentsViewModel))
            }

            else -> breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
        }
    }


}
