/*
 * Hosts the loading screen for a deep link flow and reports its outcome to the caller through a
 * local broadcast. createActivity registers a one-shot receiver under a name built from the link's
 * picture URI. It returns an Intent that carries that name, the link data and the starter point.
 * onCreate passes the data to DynamicLinksLoadingFragment. Workflow events that come back through
 * ValueCallback finish the activity and broadcast the response or error under the same name, which
 * reaches the caller's callbacks.
 */
package com.selvemex.idk.dynamiclinks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.pictureUri
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowTransition.DefaultExitTransition

internal class DynamicLinksLoadingActivity : AppCompatActivity(R.layout.idk_activity_dynamic_links_loading), ValueCallback {

    companion object {
        /**
         * Returns the unsupported device intent when one is set.
         *
         * @param context Context for creating a local broadcast manager.
         * @param linksData Data for continuing the dynamic links flow.
         * @param onSuccess Callback for workflow success.
         * @param onFailure Callback for workflow failure.
         */
        fun createActivity(
            context: Context,
            linksData: DeepLinkData,
            starterPoint: StarterPoint,
            onSuccess: ((response: HandleUriResult) -> Unit),
            onFailure: ((e: SelvemexIDKError) -> Unit)
        ) = (SelvemexIDK.getInstance() as IDKImpl).unsupportedDeviceIntent ?: run {
            // The name also serves as the broadcast action, which ties this receiver to the
            // activity's reply.
            val intentFilterName = "DYNAMIC_LINKS_PREFIX_${linksData.pictureUri()}"

            object : BaseBroadcastManager<HandleUriResult>(
                context = context,
                responseIntentFilter = intentFilterName
            ) {
                override fun onSuccess(response: HandleUriResult) {
                    onSuccess.invoke(response)
                    // Unregistering after either callback makes the receiver one-shot.
                    unregister()
                }

                override fun onFailure(exception: SelvemexIDKError) {
                    onFailure.invoke(exception)
                    unregister()
                }
            }.register()

            // The activity reads these three extras under the same keys in onCreate and onResult.
            Intent(context, DynamicLinksLoadingActivity::class.java)
                .putExtra("EXTRA_INTENT_FILTER_UNIQUE", intentFilterName)
                .putExtra("dynamicLinksDataParam", linksData)
                .putExtra("starterPointParam", starterPoint)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the fragment, so the fragment is added only
        // on the first creation.
        if (savedInstanceState == null) {
            val dynamicLinksData: DeepLinkData = intent.getParcelableExtra("dynamicLinksDataParam") ?: run {
                throw IllegalStateException("should contain a dynamic links data object")
            }
            // A missing extra throws IllegalStateException, and a value of another type fails the
            // cast with ClassCastException.
            val starterPoint: StarterPoint = (intent.getSerializableExtra("starterPointParam") ?: run {
                throw IllegalStateException("should contain a starter point object")
            }) as StarterPoint

            // commitNow adds the fragment to loading_container synchronously.
            supportFragmentManager.beginTransaction()
                .add(R.id.loading_container, DynamicLinksLoadingFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("dynamicLinksDataParam", dynamicLinksData)
                            putSerializable("starterPointParam", starterPoint)
                        }
                    }
                )
                .commitNow()
        }

    }

    /**
     * Events other than Success and Failure are ignored and leave the activity open.
     */
    override fun onResult(event: Any) {
        if (event is DynamicLinksResult.Success) {
            finish()
            overridePendingTransition(DefaultExitTransition.enterAnim, DefaultExitTransition.exitAnim)

            // The action is the caller's filter name, which the receiver registered in
            // createActivity matches.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(intent.getStringExtra("EXTRA_INTENT_FILTER_UNIQUE"))
                .putExtra(
                    "SUCCESS_KEY",
                    event.response
                )
            )
            return
        }

        if (event is DynamicLinksResult.Failure) {
            finish()
            overridePendingTransition(DefaultExitTransition.enterAnim, DefaultExitTransition.exitAnim)

            // requireNotNull throws IllegalArgumentException if the filter name extra is missing.
            IDKBroadcastManager.sendError(this, requireNotNull(intent.getStringExtra("EXTRA_INTENT_FILTER_UNIQUE")), event.exception)
            return
        }
    }
}
