/*
 * Hosts the reauthenticate flow, while the view model's workflow decides which unlock fragment to
 * show. The activity commits each fragment transition into its container. It turns each final view
 * state into a broadcast on IDK_REAUTHENTICATE_KEY and then finishes. Fragment results arrive
 * through ValueCallback.onResult and go to the view model's workflow. Create and destroy events
 * are passed on to the view model, which hands them to its breadcrumbs logging helper.
 */
package com.selvemex.idk.reauthenticate

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment

internal class ReauthenticateActivity : AppCompatActivity(R.layout.idk_activity_reauthenticate), ValueCallback {

    companion object {
        /**
         * This activity sends on this key and ReauthenticateResultBroadcast listens on it, so both
         * must use this same constant.
         */
        const val IDK_REAUTHENTICATE_KEY = "IDK_REAUTHENTICATE_KEY"

        /**
         * The receiver for this activity's result; the caller registers it before starting the
         * activity, and it reports one result and unregisters.
         */
        fun createActivity(
            context: Context,
            onResponse: (SelvemexIDKResponse) -> Unit,
            onError: (SelvemexIDKError) -> Unit
        ): ReauthenticateResultBroadcast = ReauthenticateResultBroadcast(context, onResponse, onError)
    }

    private val fragmentSwitcher = FragmentNavigation

    /**
     * The factory builds the view model with all its default dependencies. viewModels keeps that
     * one instance across configuration changes.
     */
    private val viewModel by viewModels<ReauthenticateViewModel>(
        factoryProducer = ViewModelFactoryProvider { ReauthenticateViewModel() }
    )

    override fun onResult(event: Any) = viewModel.onResult(event)

    /**
     * Back press sends FlowCancelled directly and finishes without going through the view model's
     * state.
     */
    override fun onBackPressed() {
        val error = SelvemexIDKError.FlowCancelled
        IDKBroadcastManager.sendError(this, IDK_REAUTHENTICATE_KEY, error)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        // A null from consume() is ignored. Each non-null state sends exactly one broadcast and
        // then finishes the activity.
        viewModel.stateLiveData.observe(this) { data ->
            when (val state = data.consume()) {
                is ReauthenticateViewModel.ViewState.ErrorState -> {
                    val error = state.error
                    IDKBroadcastManager.sendError(this, IDK_REAUTHENTICATE_KEY, error)
                    finish()
                }
                ReauthenticateViewModel.ViewState.CancelledState -> {
                    val error = SelvemexIDKError.FlowCancelled
                    IDKBroadcastManager.sendError(this, IDK_REAUTHENTICATE_KEY, error)
                    finish()
                }
                ReauthenticateViewModel.ViewState.SuccessState -> {
                    IDKBroadcastManager.sendResponse(
                        this,
                        IDK_REAUTHENTICATE_KEY,
                        SelvemexIDKResponse.Empty
                    )
                    finish()
                }
                null -> Unit
            }
        }

        // The fragment is taken from the first component of FragmentWithStep. An
        // AuthenticatorUnlockFragment gets fromExpire set before the transition is committed; any
        // other fragment is committed unchanged.
        viewModel.fragmentTransitionLiveData.observe(this) { event ->
            val (fragment) = event.value
            (fragment as? AuthenticatorUnlockFragment)?.fromExpire = true
            fragmentSwitcher.commitFragment(supportFragmentManager, event, R.id.reauthenticate_container)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // OnDestroyView is sent after super.onDestroy, mirroring the OnCreateView sent in
        // onCreate.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
