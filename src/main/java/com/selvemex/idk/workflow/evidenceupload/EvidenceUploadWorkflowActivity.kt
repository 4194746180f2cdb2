/*
 * Runs the evidence upload flow for a payload passed in the launching Intent, and reports the
 * outcome by broadcast instead of by an activity result. createActivity registers a response
 * listener and builds the Intent, and the view-model factory reads the same extras back. Events
 * from onResult go to handleEvent. The view model's result stream is committed as fragments into
 * evidence_upload_container. Each terminal state sends one broadcast on the evidence upload filter
 * key and finishes the activity. Key presses go first to callbacks registered through
 * KeyEventListener, and back presses go to the topmost fragment.
 */
package com.selvemex.idk.workflow.evidenceupload

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActivityViewModelStoreProvider2
import com.selvemex.idk.internal.BaseBooleanCheckFragment
import com.selvemex.idk.internal.BaseViewModelFragment2
import com.selvemex.idk.internal.DefaultViewModelExtrasProvider
import com.selvemex.idk.internal.EvidenceWorkflowStateMachine
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.KeyEventCallbackRegistry
import com.selvemex.idk.internal.KeyEventListener
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.EvidenceUploadPayload

/**
 * This activity hosts the "evidence upload process" fragments and passes result back to the caller.
 *
 */
internal class EvidenceUploadWorkflowActivity :
    AppCompatActivity(R.layout.idk_activity_evidence_upload),
    KeyEventListener, ValueCallback {

    /**
     * The factory lambda runs only when the store has no view model yet, which first happens at
     * the access in onCreate. It reads the payload and the web flag from the extras, and the web
     * flag defaults to false when it is absent.
     */
    private val viewModelDelegate = ViewModelLazy(
        EvidenceUploadWorkflowViewModel::class,
        ActivityViewModelStoreProvider2(this),
        ViewModelFactoryProvider {
            val extras = intent.extras
            val payload: EvidenceUploadPayload? = if (extras != null) {
                // API 33 added the type-checked getParcelable overload. Older releases only have
                // the untyped one, so the deprecated call is kept behind this check.
                if (Build.VERSION.SDK_INT >= 33) {
                    extras.getParcelable("EVIDENCE_UPLOAD_PAYLOAD_EXTRA", EvidenceUploadPayload::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    extras.getParcelable("EVIDENCE_UPLOAD_PAYLOAD_EXTRA")
                }
            } else {
                null
            }
            // checkNotNull throws IllegalStateException when there are no extras or no payload.
            // Starting this activity without an Intent built by createActivity therefore fails
            // while the view model is being created.
            EvidenceUploadWorkflowViewModel(
                EvidenceWorkflowStateMachine(
                    evidenceUploadPayload = checkNotNull(payload),
                    isStartedFromWeb = intent.getBooleanExtra("STARTED_FROM_WEBVIEW_EXTRA", false)
                )
            )
        },
        DefaultViewModelExtrasProvider(this)
    )

    private val fragmentNavigator = FragmentNavigation

    private val keyEventRegistry = KeyEventCallbackRegistry()

    override fun onResult(event: Any) {
        viewModelDelegate.value.handleEvent(event)
    }

    /**
     * Offers the key to each registered callback in order and stops at the first one that returns
     * true. Entries whose get() yields null are skipped. For example, if A returns false and B
     * returns true, both are asked, the result is true, and any callbacks after B are not asked.
     */
    fun dispatchKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        keyEventRegistry.callbacks.forEach {
            if (it.get()?.onKeyDown(keyCode, event) == true) return true
        }
        return false
    }

    override fun addListener(keyEventCallback: KeyEvent.Callback) = keyEventRegistry.addListener(keyEventCallback)

    override fun removeListener(keyEventCallback: KeyEvent.Callback) =
        keyEventRegistry.removeListener(keyEventCallback)

    override fun onBackPressed() {
        // super.onBackPressed is not called, so a back press never finishes the activity here.
        // Only the topmost fragment reacts. Any other fragment type, or an empty fragment list,
        // makes the press do nothing.
        when (val lastFragment = supportFragmentManager.fragments.lastOrNull()) {
            // The evidence screens ask whether to stop the upload; the document screens go back
            // themselves.
            is BaseViewModelFragment2<*> -> lastFragment.showDefaultConfirmDialog()
            is BaseBooleanCheckFragment<*> -> lastFragment.checkCondition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent before the observers attach. It pairs with the OnDestroyView dispatch in onDestroy.
        viewModelDelegate.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        viewModelDelegate.value.result.observe(this) { event ->
            fragmentNavigator.commitFragment(
                fragmentManager = supportFragmentManager,
                event = event,
                containerId = R.id.evidence_upload_container
            )
        }

        viewModelDelegate.value.state.observe(this) { state ->
            when (state) {
                WorkflowState.CancelledState -> {
                    // Every terminal branch broadcasts on the filter key that the listener from
                    // createActivity was registered with, and only then finishes.
                    IDKBroadcastManager.sendResponse(
                        context = this,
                        intentFilter = EvidenceUploadBroadcastManager.EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY,
                        response = SelvemexIDKResponse.Empty
                    )
                    finish()
                    // The exit animation is set right after finish so it applies to this close.
                    val transition = WorkflowTransition.DefaultExitTransition
                    overridePendingTransition(transition.enterAnim, transition.exitAnim)
                }
                WorkflowState.ReadyState, WorkflowState.CompletedState -> {
                    IDKBroadcastManager.sendError(
                        context = this,
                        intentFilter = EvidenceUploadBroadcastManager.EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY,
                        exception = SelvemexIDKError.FlowCancelled
                    )
                    finish()
                    val transition = WorkflowTransition.DefaultExitTransition
                    overridePendingTransition(transition.enterAnim, transition.exitAnim)
                }
                is WorkflowState.ErrorState -> {
                    IDKBroadcastManager.sendError(
                        context = this,
                        intentFilter = EvidenceUploadBroadcastManager.EVIDENCE_UPLOAD_FLOW_RESPONSE_FILTER_KEY,
                        exception = state.error.toError()
                    )
                    finish()
                }
                is WorkflowState.LoadingState, is WorkflowState.CompletedWithResult -> {
                    // Nothing to do while loading.
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after the activity's own super.onDestroy has run.
        viewModelDelegate.value.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * The || short-circuits, so super.onKeyDown runs only when no registered callback consumed the
     * key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = dispatchKeyEvent(keyCode, event) || super.onKeyDown(
        keyCode,
        event
    )

    companion object {
        /**
         * The response manager is registered before the Intent is returned, so it listens when
         * the caller starts the activity. The extra keys match the ones the view-model factory
         * reads.
         */
        fun createActivity(
            context: Context,
            evidenceUploadPayload: EvidenceUploadPayload,
            startedFromWebView: Boolean,
            onSuccess: (SelvemexIDKResponse) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            EvidenceUploadResponseBroadcastManager(context, onSuccess, onFailure).register()
            return Intent(context, EvidenceUploadWorkflowActivity::class.java)
                .putExtra("EVIDENCE_UPLOAD_PAYLOAD_EXTRA", evidenceUploadPayload)
                .putExtra("STARTED_FROM_WEBVIEW_EXTRA", startedFromWebView)
        }
    }
}
