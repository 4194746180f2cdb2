/*
 * Hosts the smart-card creation workflow and reports its outcome to the caller as a broadcast. A
 * view model is built lazily from the launching intent's payload and starter point. Events
 * delivered through ValueCallback go to the view model. The view model then drives the screen
 * through two LiveData streams: one names the fragment to show, the other the workflow state. When
 * a state ends the flow, the activity sends exactly one broadcast on the smart-card filter key and
 * finishes. The response manager registered in createActivity receives that broadcast.
 */
package com.selvemex.idk.workflow.smartcard

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider


import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardCreationStateMachine
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCardPayload

internal class AnonymousSmartCardCreationWorkflowActivity : AppCompatActivity(R.layout.idk_activity_smart_card_creation),
    ValueCallback {

    private val fragmentTransition = FragmentNavigation

    /**
     * The view model is kept in this activity's viewModelStore, so the factory below runs only
     * when the store has no instance yet, for example on first creation but not after a
     * configuration change. The factory reads intent, so the first access to value must happen
     * once the activity has its intent, which is the case from onCreate on.
     */
    private val viewModelLazy = ViewModelLazy(
        viewModelClass = AnonymousSmartCardCreationWorkflowViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Throws IllegalStateException when the intent lacks the payload extra, so the
                    // activity cannot start without one.
                    val payload: SmartCardPayload = intent.getParcelableExtra("smart_card_extra_payload")
                        ?: error("should contain smart card payload")

                    // The unchecked cast throws if the extra is absent or is not a StarterPoint.
                    val starterPoint: StarterPoint = intent.getSerializableExtra("start_point_extra") as StarterPoint

                    // The same logger instance feeds both the view model and its breadcrumbs
                    // delegate.
                    val logger = ServicesInjector.lock.getInstance().logger

                    return AnonymousSmartCardCreationWorkflowViewModel(
                        SmartCardCreationStateMachine(
                            payload,
                            starterPoint
                        ),
                        logger,
                        BreadcrumbsLoggingViewModel(
                            logger,
                            AnonymousSmartCardCreationWorkflowViewModel::class.java.name
                        )
                    ) as T
                }
            }
        },
        extrasProducer = { defaultViewModelCreationExtras }
    )

    /**
     * Events are forwarded unchanged; the view model decides what each one means.
     */
    override fun onResult(event: Any) {
        viewModelLazy.value.handleEvent(event)
    }

    /**
     * overridePendingTransition is called right after super.finish, so the given animations apply
     * to this activity's closing transition.
     */
    override fun finish() {
        super.finish()
        WorkflowTransition.DefaultExitTransition.run {
            overridePendingTransition(enterAnim, exitAnim)
        }
    }

    /**
     * super is never called, so back never pops or closes anything by itself. Only a topmost
     * fragment that is a CancelableFragment reacts, through checkCondition. With any other
     * fragment on top, or no fragment at all, back does nothing.
     */
    override fun onBackPressed() {
        (supportFragmentManager.fragments.lastOrNull() as? CancelableFragment<*>)?.checkCondition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access to value creates the view model, so the lifecycle event is dispatched
        // before either observer is attached.
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        // Each emitted event is committed into the activity's single container, replacing what the
        // user sees.
        viewModelLazy.value.resultLiveData.observe(this) { fragmentTransitionEvent ->
            fragmentTransition.commitFragment(
                supportFragmentManager,
                fragmentTransitionEvent,
                R.id.smart_card_creation_container
            )
        }
        viewModelLazy.value.stateLiveData.observe(this) { state ->
            when {
                state == WorkflowState.ReadyState || state == WorkflowState.CompletedState -> {
                    IDKBroadcastManager.sendError(
                        this@AnonymousSmartCardCreationWorkflowActivity,
                        "IDK_SMART_CARD_FLOW_RESPONSE_FILTER_KEY",
                        SelvemexIDKError.FlowCancelled
                    )
                    finish()
                }
                state is WorkflowState.CancelledState -> {
                    IDKBroadcastManager.sendResponse(
                        this@AnonymousSmartCardCreationWorkflowActivity,
                        "IDK_SMART_CARD_FLOW_RESPONSE_FILTER_KEY",
                        SelvemexIDKResponse.Empty
                    )
                    finish()
                }
                state is WorkflowState.ErrorState -> {
                    IDKBroadcastManager.sendError(
                        this@AnonymousSmartCardCreationWorkflowActivity,
                        "IDK_SMART_CARD_FLOW_RESPONSE_FILTER_KEY",
                        state.error.toError()
                    )
                    finish()
                }
            }
        }
    }

    /**
     * This also runs on configuration changes, when the retained view model receives OnDestroyView
     * even though it survives.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    companion object {
        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity; it reports one result and unregisters. The extra keys match the
         * ones the view-model factory reads.
         */
        fun createActivity(
            context: Context,
            smartCardPayload: SmartCardPayload,
            starterPoint: StarterPoint,
            onSuccess: (SelvemexIDKResponse) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            // Each call registers a new manager, so calling this twice leaves two receivers, each
            // of which gets the next result.
            AnonymousSmartCardResponseManager(context, onSuccess, onFailure).register()
            return Intent(context, AnonymousSmartCardCreationWorkflowActivity::class.java)
                .putExtra("smart_card_extra_payload", smartCardPayload)
                .putExtra("start_point_extra", starterPoint)
        }
    }
}
