/*
 * Drives reauthentication. On creation it loads the last used smart card on the IO dispatcher.
 * Then, on the main dispatcher, it starts an AuthenticateWorkflow either at PIN unlock for that
 * card or at smart card selection. The workflow pushes fragment transitions into
 * fragmentTransitionLiveData, and the callback passed to it writes the final outcome into
 * _stateLiveData; the activity observes both. Fragment results return through onResult into the
 * same workflow. Logging and lifecycle calls are delegated to one BreadcrumbsLoggingViewModel.
 */
package com.selvemex.idk.reauthenticate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.AuthenticateWorkflow
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.SolutionAuthenticator
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.utils.SelvemexIDKError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every parameter has a default, so the activity's no-argument factory works. Passing other
 * dispatchers, a repository or a logger replaces them.
 */
internal class ReauthenticateViewModel(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val smartCardRepository: SmartCardRepository =
        RepositoriesInjector.getInstance().smartCardRepository,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel =
        BreadcrumbsLoggingViewModel(idkLogger, ReauthenticateViewModel::class.java.name)
) : ViewModel(),
    ValueCallback,
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    private val _fragmentTransitionLiveData = MutableLiveData<OneShotEvent<FragmentWithStep>>()
    val fragmentTransitionLiveData: LiveData<OneShotEvent<FragmentWithStep>> = _fragmentTransitionLiveData

    /**
     * It is internal rather than private so the two callback classes in this package can post
     * states.
     */
    internal val _stateLiveData = MutableLiveData<OneShotEvent<ViewState>>()
    val stateLiveData: LiveData<OneShotEvent<ViewState>> = _stateLiveData

    /**
     * The navigator lambda wraps each transition in a new OneShotEvent for the activity to commit.
     */
    private val router = AuthenticateWorkflow(
        fragmentNavigator = { fragmentTransition ->
            _fragmentTransitionLiveData.value = OneShotEvent(fragmentTransition)
        }
    )

    override fun onResult(event: Any) = router.accept(event)

    init {
        // The launch runs in viewModelScope, so clearing the view model cancels it; if the fetch
        // has not finished, no workflow starts.
        viewModelScope.launch {
            val smartCard = withContext(ioDispatcher) {
                smartCardRepository.fetchLastUsedSmartCard()
            }

            // The router's navigator and callbacks set LiveData values, which must happen on the
            // main thread.
            withContext(mainDispatcher) {
                when {
                    // A stored card goes straight to PIN unlock, and PinReauthenticateCallback
                    // maps that path's outcome.
                    smartCard != null ->
                        router.authenticate(smartCard, PinReauthenticateCallback(this@ReauthenticateViewModel))
                    // Without a selected smart card the user picks an authenticator first
                    else ->
                        router.selectSmartCard(SolutionAuthenticator(
                            callback = ReauthenticateCallback(this@ReauthenticateViewModel),
                            authenticator = router,
                            smartCard = null
                        ))
                }
            }
        }
    }

    /**
     * Each of these states makes the activity send one broadcast and finish.
     */
    sealed interface ViewState {
        object SuccessState : ViewState
        data class ErrorState(val error: SelvemexIDKError) : ViewState
        object CancelledState : ViewState
    }
}
