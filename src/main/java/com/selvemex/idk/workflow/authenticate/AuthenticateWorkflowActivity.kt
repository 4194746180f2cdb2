/*
 * Runs the authenticate workflow as an activity and hands its outcome back to the caller by local
 * broadcast. createIntent registers a one-shot receiver that passes the result to the caller's
 * callbacks, then builds the launch intent with the card and closing animation. The activity
 * builds its view model around a SmartCardStateMachine seeded from that card. Fragments report
 * events through onResult, and the view model answers on two streams: result events swap
 * fragments, and terminal states broadcast an outcome on the shared key and close the activity.
 * The receiver has to be registered before the activity starts, or the closing broadcast finds no
 * listener.
 */
package com.selvemex.idk.workflow.authenticate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardStateMachine
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard

internal class AuthenticateWorkflowActivity :
        AppCompatActivity(R.layout.idk_activity_authenticate),
        ValueCallback {

    companion object {
        /**
         * The receiver and every sendResponse or sendError call must use this same string, or
         * results never reach the caller.
         */
        const val BROADCAST_RESPONSE_FILTER_KEY = "IDK_AUTHENTICATE_FLOW_RESPONSE_FILTER_KEY"

        /**
         * The card may be null; it travels as the SMART_CARD extra and reaches the state machine
         * unchanged.
         */
        fun createIntent(
                context: Context,
                card: SmartCard?,
                closingAnimation: WorkflowTransition,
                onSuccess: (SelvemexIDKResponse) -> Unit,
                onFailure: (error: SelvemexIDKError) -> Unit
        ): Intent {
            // When IDKImpl exposes an unsupported-device intent, that intent is returned and no
            // receiver is registered, so this path never invokes either callback.
            return (SelvemexIDK.instance as IDKImpl).unsupportedDeviceIntent ?: run {
                // Registering here, before the intent is returned, means the receiver is already
                // listening when the activity later broadcasts.
                object : AuthenticateBroadcastManager(context) {
                    override fun onSuccess(parcelable: SelvemexIDKResponse) {
                        onSuccess.invoke(parcelable)
                        // Unregistering after the first result makes each receiver deliver exactly
                        // one outcome; a later createIntent registers a fresh one.
                        unregister()
                    }

                    override fun onFailure(exception: SelvemexIDKError) {
                        // invoke() targets the callback parameter, not this member
                        onFailure.invoke(exception)
                        unregister()
                    }
                }.register()

                // These extra keys must match the reads in the view model factory and in finish().
                Intent(context, AuthenticateWorkflowActivity::class.java)
                        .putExtra("SMART_CARD", card)
                        .putExtra("CLOSING_ANIMATION", closingAnimation)
            }
        }
    }

    /**
     * The factory runs only when no view model exists yet in this activity's store, so the
     * SMART_CARD extra is read once and survives configuration changes.
     */
    private val viewModel: AuthenticateWorkflowViewModel by viewModels(
            factoryProducer = ViewModelFactoryProvider {
                val logger = ServicesInjector.lock.getInstance().logger
                AuthenticateWorkflowViewModel(
                        /* stateMachine */ SmartCardStateMachine(
                                intent.getParcelableExtra<SmartCard>("SMART_CARD")
                        ),
                        /* idkLogger */ logger,
                        /* breadcrumbsLoggingViewModel */ BreadcrumbsLoggingViewModel(
                                logger,
                                AuthenticateWorkflowViewModel::class.java.name
                        )
                )
            }
    )

    /**
     * Fragments deliver their events here; the view model handles them and may emit the next
     * fragment or a terminal state.
     */
    override fun onResult(event: Any) {
        viewModel.handleEvent(event)
    }

    private val fragmentNavigator = FragmentNavigation

    override fun finish() {
        super.finish()

        // Applying the transition right after super.finish() replaces the default exit animation;
        // without the extra the platform default stays.
        with(intent.getParcelableExtra<WorkflowTransition>("CLOSING_ANIMATION")) {
            if (this != null) {
                overridePendingTransition(
                        this.enterAnim,
                        this.exitAnim
                )
            }
        }
    }

    /**
     * super is not called, so Back never finishes the activity directly; if the top fragment is
     * not a BaseLoadingFragment, Back does nothing.
     */
    override fun onBackPressed() {
        // Back is handled by the topmost fragment's confirmation dialog
        (supportFragmentManager.fragments.last() as? BaseLoadingFragment<*>)?.showDefaultConfirmDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with OnDestroyView in onDestroy so the logging helper sees the activity's start
        // and end.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        // Each emitted event commits its fragment into authenticate_container.
        viewModel.resultLiveData.observe(this) { event ->
            fragmentNavigator.commitFragment(
                    fragmentManager = supportFragmentManager,
                    event = event,
                    containerId = R.id.authenticate_container
            )
        }

        // CancelledState sends an Empty success response; ReadyState and CompletedState send a
        // FlowCancelled error; ErrorState sends its converted error; any other state is ignored.
        // For example, CompletedState makes the caller's onFailure receive FlowCancelled, after
        // which that receiver unregisters. Every handled branch finishes the activity right after
        // its broadcast.
        viewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is WorkflowState.CancelledState -> {
                    IDKBroadcastManager.sendResponse(
                            this,
                            BROADCAST_RESPONSE_FILTER_KEY,
                            SelvemexIDKResponse.Empty
                    )
                    finish()
                }
                WorkflowState.ReadyState, WorkflowState.CompletedState -> {
                    IDKBroadcastManager.sendError(
                            this,
                            BROADCAST_RESPONSE_FILTER_KEY,
                            SelvemexIDKError.FlowCancelled
                    )
                    finish()
                }
                is WorkflowState.ErrorState -> run {
                    IDKBroadcastManager.sendError(
                            this,
                            BROADCAST_RESPONSE_FILTER_KEY,
                            state.error.toError()
                    )
                    finish()
                }
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispatched after super.onDestroy(), so it runs once the activity has been torn down.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
