/*
 * Hosts a notification-action workflow from start to result. createActivity registers a receiver
 * and builds the Intent that carries the NotificationAction. The view-model factory turns that
 * extra into a StepStateMachine, and the view model then picks the fragment to show through
 * resultLiveData. Each terminal state on stateLiveData sends one broadcast on the
 * notification-action key and then finishes the activity. That way the receiver registered in
 * createActivity gets its result, and the screen closes with the default exit transition.
 */
package com.selvemex.idk.workflow.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.StepStateMachine
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.NotificationAction

internal class NotificationActionWorkflowActivity : AppCompatActivity(R.layout.idk_activity_notification_action_workflow),
    ValueCallback {

    private val fragmentNavigator = FragmentNavigation

    private val viewModel by viewModels<NotificationActionWorkflowViewModel>(factoryProducer = ViewModelFactoryProvider {
            // A missing extra throws here, the first time viewModel is accessed in onCreate, so
            // the activity has to be started with the Intent built by createActivity.
            val stateMachine = StepStateMachine(intent.getParcelableExtra<NotificationAction>("notification_action")
                ?: throw IllegalStateException("should contain sign request payload"))
            // The one logger from the injector goes both to the view model and to its breadcrumbs
            // delegate.
            val logger = ServicesInjector.lock.getInstance().logger
            NotificationActionWorkflowViewModel(
                stateMachine,
                logger,
                BreadcrumbsLoggingViewModel(logger, NotificationActionWorkflowViewModel::class.java.name)
            )
        })

    override fun onResult(event: Any) {
        viewModel.handleEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first access of viewModel, so the factory runs here, before either observer
        // is attached.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        viewModel.resultLiveData.observe(this) {
            // Each emitted fragment is handed to the navigator, which commits it into the
            // notification_action_container view of this activity's layout.
            fragmentNavigator.commitFragment(supportFragmentManager, it, R.id.notification_action_container)
        }

        viewModel.stateLiveData.observe(this) {
            when (it) {
                // Cancelling is broadcast as a response carrying SelvemexIDKResponse.Empty, not as
                // an error.
                WorkflowState.CancelledState -> {
                    IDKBroadcastManager.sendResponse(
                        this, "IDK_NOTIFICATION_ACTION_RESPONSE_FILTER_KEY", SelvemexIDKResponse.Empty
                    )
                    finish()
                }
                WorkflowState.ReadyState,
                WorkflowState.CompletedState -> {
                    IDKBroadcastManager.sendError(
                        this, "IDK_NOTIFICATION_ACTION_RESPONSE_FILTER_KEY", SelvemexIDKError.FlowCancelled
                    )
                    finish()
                }
                is WorkflowState.ErrorState -> {
                    // The workflow's own error is converted with toError and broadcast on the same
                    // key before the activity closes.
                    IDKBroadcastManager.sendError(
                        this, "IDK_NOTIFICATION_ACTION_RESPONSE_FILTER_KEY", it.error.toError()
                    )
                    finish()
                }
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logged after super.onDestroy and paired with the OnCreateView event sent in onCreate.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * Back never finishes the activity by itself: a confirm dialog is shown only when the top
     * fragment is a BaseLoadingFragment, and otherwise the press does nothing.
     */
    override fun onBackPressed() {
        supportFragmentManager
            .fragments
            .lastOrNull()
            ?.let { it as? BaseLoadingFragment<*> }
            ?.showDefaultConfirmDialog()
    }

    override fun finish() {
        super.finish()
        // Every finish call, including those from the terminal states above, applies the default
        // exit animation after super.finish.
        WorkflowTransition.DefaultExitTransition.apply {
            overridePendingTransition(enterAnim, exitAnim)
        }
    }

    companion object {
        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity; it reports one result and unregisters. The extra key matches the
         * one the view-model factory reads.
         */
        fun createActivity(
            context: Context,
            action: NotificationAction,
            onSuccess: (SelvemexIDKResponse) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            // This anonymous receiver listens on the same key the activity broadcasts on, and each
            // handler unregisters it after the first result it delivers.
            object : NotificationActionBroadcastManager(context) {
                override fun onSuccess(response: SelvemexIDKResponse) {
                    onSuccess.invoke(response)
                    unregister()
                }

                override fun onFailure(error: SelvemexIDKError) {
                    onFailure.invoke(error)
                    unregister()
                }
            }.register()
            return Intent(context, NotificationActionWorkflowActivity::class.java)
                .putExtra("notification_action", action)
        }
    }
}
