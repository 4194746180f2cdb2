/*
 * Runs the QR scanner as a standalone activity and reports the outcome to the caller through a
 * local broadcast. createActivity registers a QRScannerResponseReceiver and returns the launch
 * Intent. onCreate adds DDYQRScannerFragment with the title extra and a cancel button. That
 * fragment calls onQRSuccess or onQRFailure, and each of these finishes the activity and
 * broadcasts on IDK_QR_FLOW_RESPONSE_FILTER_KEY. A back press broadcasts FlowCancelled.
 */
package com.selvemex.idk.qrflow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowTransition

class QRScannerActivity : AppCompatActivity(R.layout.idk_activity_qrscanner), DDYQRFlowCallback, ValueCallback {

    private val viewModel by viewModels<QRScannerViewModel>(
        factoryProducer = ViewModelFactoryProvider(QRScannerViewModelCreator)
    )

    override fun onResult(event: Any) {
        // Events are not handled by this activity.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onCreate(savedInstanceState)

        // This runs only on first creation, because after recreation the fragment manager restores
        // the scanner fragment.
        if (savedInstanceState == null) {

            // A missing title extra becomes an empty string, and the cancel button is always shown
            // here.
            DDYQRScannerFragment.newInstance(title = intent.extras?.getString("titleParam") ?: "", true).also {
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.qr_scan_container,
                        it,
                        it::class.java.name
                    ).commitNow()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * The exit animation is set after super, which finishes the activity. The caller is told
     * FlowCancelled, as for the cancel button, so its one-shot receiver unregisters.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val transition = WorkflowTransition.DefaultExitTransition
        overridePendingTransition(transition.enterAnim, transition.exitAnim)

        IDKBroadcastManager.sendError(this, "IDK_QR_FLOW_RESPONSE_FILTER_KEY", SelvemexIDKError.FlowCancelled)
    }

    /**
     * The result goes under SUCCESS_KEY on the filter the receiver listens to. It has the same
     * shape as IDKBroadcastManager.sendResponse but is built inline.
     */
    override fun onQRSuccess(response: HandleUriResult) {
        finish()
        val transition = WorkflowTransition.DefaultExitTransition
        overridePendingTransition(transition.enterAnim, transition.exitAnim)

        LocalBroadcastManager
            .getInstance(this)
            .sendBroadcast(
                Intent("IDK_QR_FLOW_RESPONSE_FILTER_KEY").putExtra("SUCCESS_KEY", response)
            )
    }

    /**
     * The error path mirrors the success path: finish, set the exit animation, then broadcast the
     * error under FAILURE_KEY.
     */
    override fun onQRFailure(exception: SelvemexIDKError) {
        finish()
        val transition = WorkflowTransition.DefaultExitTransition
        overridePendingTransition(transition.enterAnim, transition.exitAnim)

        IDKBroadcastManager.sendError(
            this,
            "IDK_QR_FLOW_RESPONSE_FILTER_KEY",
            exception
        )
    }

    companion object {
        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity; it reports one result and unregisters.
         */
        fun createActivity(
            context: Context,
            title: String?,
            onSuccess: (HandleUriResult) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            QRScannerResponseReceiver(context, onSuccess, onFailure).register()
            // A null title is stored as a null extra, which onCreate then turns into an empty
            // string.
            return Intent(context, QRScannerActivity::class.java).putExtra("titleParam", title)
        }
    }
}
