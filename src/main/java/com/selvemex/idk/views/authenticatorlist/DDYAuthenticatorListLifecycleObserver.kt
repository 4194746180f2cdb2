/*
 * Forwards each ON_RESUME of the observed lifecycle to the authenticator list view model as a
 * ResumeEvent, which that view model answers by launching a reload.
 */
package com.selvemex.idk.views.authenticatorlist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selvemex.idk.internal.ResumeEvent

internal class DDYAuthenticatorListLifecycleObserver(
    val viewModel: DDYAuthenticatorListViewModel
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onActivityResume() {
        viewModel.handleEvent(ResumeEvent)
    }
}
