/*
 * Hosts the screen shown when an authenticate operation is not allowed, and reports how it ends
 * through a broadcast under a fixed filter key. The launch Intent carries the configuration, and
 * onCreate places a fragment built from it. An Unset result from that fragment sends an empty
 * response and closes the screen. Back closes it and sends a cancellation error. Both outcomes
 * reach the response manager registered in createActivity.
 */
package com.selvemex.idk.workflow.authenticate.notallowed

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.selvemex.idk.R
import com.selvemex.idk.internal.OperationNotAllowedConfiguration
import com.selvemex.idk.internal.OperationNotAllowedFragment
import com.selvemex.idk.internal.Unset
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowTransition

internal class OperationNotAllowedActivity : AppCompatActivity(R.layout.idk_activity_operation_not_allowed),
                                             ValueCallback {

    @Suppress("SameParameterValue")
    companion object {
        private const val NONE = 0

        /**
         * The response manager is registered before the Intent is returned, so it listens when
         * the caller starts the activity; it reports the configured error once.
         */
        fun createActivity(
            context: Context,
            configuration: OperationNotAllowedConfiguration,
            onFailure: (SelvemexIDKError) -> Unit
        ): Intent {
            OperationNotAllowedResponseManager(context.applicationContext, configuration, onFailure).register()
            // The configuration travels as a Parcelable extra that onCreate reads back under the
            // same key.
            return Intent(context, OperationNotAllowedActivity::class.java)
                .putExtra("CONFIGURATION_EXTRA", configuration)
        }
    }

    /**
     * Only an Unset event is acted on; any other value is ignored and the activity stays open.
     */
    override fun onResult(event: Any) {
        when (event) {
            is Unset -> {
                val response = SelvemexIDKResponse.Empty

                // The filter key must match the one the response manager registered with, or the
                // caller's callback never runs.
                IDKBroadcastManager.sendResponse(applicationContext,
                                                                    "IDK_OPERATION_NOT_ALLOWED_FLOW_RESPONSE_FILTER_KEY",
                                                                    response)

                finish()
            }
            else             -> return
        }
    }

    // we handle an exit
    override fun onBackPressed() {
        finish()

        // Applied right after finish so the exit uses the default workflow animation instead of
        // the system one.
        WorkflowTransition.DefaultExitTransition.apply { overridePendingTransition(enterAnim, exitAnim) }

        IDKBroadcastManager.sendError(this,
                                                         "IDK_OPERATION_NOT_ALLOWED_FLOW_RESPONSE_FILTER_KEY",
                                                         SelvemexIDKError.FlowCancelled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val configuration =
                intent.getParcelableExtra<OperationNotAllowedConfiguration>("CONFIGURATION_EXTRA")
                ?: error("should contain a configuration")

            val fragment = OperationNotAllowedFragment().apply {
                arguments = Bundle().apply { putParcelable("CONFIGURATION", configuration) }
            }

            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.not_allowed_container,
                    fragment,
                    OperationNotAllowedFragment::class.java.name)
                .commitNow()
        }
    }
}
