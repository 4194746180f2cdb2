/*
 * Hosts the remote login flow in a single container view. The view model is built from a
 * URLLoginPayload intent extra and a RemoteLoginStepMachine. Its resultLiveData drives fragment
 * swaps, and its stateLiveData decides when to broadcast an outcome and close. Fragments report
 * back through onResult, which passes each event on to the view model.
 */
package com.selvemex.idk.workflow.remotelogin

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.RemoteLoginStepMachine
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload

internal class RemoteLoginActivity : AppCompatActivity(R.layout.idk_activity_remote_login),
    ValueCallback {

    private val fragmentSwitcher = FragmentNavigation

    /**
     * The factory runs only on first access to viewModel. If the url_login_payload extra is
     * missing, error() throws IllegalStateException at that point.
     */
    private val viewModel by viewModels<RemoteLoginViewModel>(factoryProducer = ViewModelFactoryProvider {
        val data = intent.getParcelableExtra<URLLoginPayload>("url_login_payload")
            ?: error("should contain url login payload")
        val stateMachine = RemoteLoginStepMachine(data, SelvemexSDK.getInstance().loginService)
        val logger = ServicesInjector.lock.getInstance().logger
        RemoteLoginViewModel(
            stateMachine,
            logger,
            BreadcrumbsLoggingViewModel(logger, RemoteLoginViewModel::class.java.name)
        )
    })

    /**
     * The exit animation is set right after super.finish(), so each finish below leaves with the
     * left-to-right transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.idk_enter_from_left, R.anim.idk_exit_to_right)
    }

    /**
     * super is not called, so the back key never closes the activity directly. It only asks the
     * topmost fragment to show its confirm dialog, and does nothing if that fragment is not a
     * BaseLoadingFragment.
     */
    override fun onBackPressed() {
        (supportFragmentManager.fragments.last() as? BaseLoadingFragment<*>)?.showDefaultConfirmDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is the first access to viewModel, so the factory creates it here, before either
        // observer below is attached.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        viewModel.resultLiveData.observe(this) { fragmentTransitionEvent ->
            fragmentSwitcher.commitFragment(supportFragmentManager, fragmentTransitionEvent, R.id.remote_login_container)
        }
        viewModel.stateLiveData.observe(this) {
            // Each state handled below sends exactly one broadcast and then finishes. ErrorState
            // converts its error with toError(). Any state not listed leaves the activity open.
            when (it) {
                is WorkflowState.CancelledState -> {
                    RemoteLoginBroadcastManager.sendResponse(this)
                    finish()
                }
                WorkflowState.ReadyState, WorkflowState.CompletedState -> {
                    RemoteLoginBroadcastManager.sendError(this, SelvemexIDKError.FlowCancelled)
                    finish()
                }
                is WorkflowState.ErrorState -> {
                    RemoteLoginBroadcastManager.sendError(this, it.error.toError())
                    finish()
                }
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The destroy event is logged after super.onDestroy() has run.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * Comes from ValueCallback; the event is passed untyped and the view model decides what it
     * means.
     */
    override fun onResult(event: Any) {
        viewModel.handleEvent(event)
    }
}
