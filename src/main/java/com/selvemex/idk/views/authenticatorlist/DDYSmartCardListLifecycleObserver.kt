/*
 * Runs the view model's authenticator synchronization on its IO dispatcher each time the observed
 * lifecycle resumes.
 */
package com.selvemex.idk.views.authenticatorlist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.synchronizeAuthenticators
import kotlinx.coroutines.launch

/**
 * Controller that synchronizes authenticators on [Lifecycle.Event.ON_RESUME], using the view model's
 * IO dispatcher.
 */
internal class DDYSmartCardListLifecycleObserver(

    private val viewModel: DDYSmartCardListViewModel

): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onActivityResume() {

        // The job lives in viewModelScope, so it ends when the view model is cleared, not on
        // pause. Each resume starts a new job without waiting for an earlier one.
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) {

            viewModel.synchronizeAuthenticators()
        }
    }
}
