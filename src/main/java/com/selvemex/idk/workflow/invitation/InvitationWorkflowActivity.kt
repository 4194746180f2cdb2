/*
 * Hosts the invitation workflow as an activity that draws each step as a fragment and reports the
 * final outcome by broadcast. Its view model is built from the InvitationPayload that createIntent
 * puts in the launch Intent. Results that reach onResult go on to that view model. The view
 * model's state, close and finish streams drive the activity: a state sends a broadcast on the
 * invitation intent filter and ends the activity, while close and finish open the wallet
 * container. The wallet's outcome flows back into the view model through a
 * ProfileBroadcastManager.
 */
package com.selvemex.idk.workflow.invitation

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.selvemex.idk.internal.ActivityViewModelStoreProvider2
import com.selvemex.idk.internal.BoundErrorCallback
import com.selvemex.idk.internal.HandleUriResultCallback
import com.selvemex.idk.internal.DefaultViewModelExtrasProvider
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.InvitationStepState
import com.selvemex.idk.internal.ParcelableMarker
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.profile.ProfileBroadcastManager
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.invitation.details.CheckEntry
import com.selvemex.sdk.InvitationPayload

internal class InvitationWorkflowActivity: AppCompatActivity(), ValueCallback {

    // 🧑🏼‍💻 Presenter
    private val presenter: FragmentNavigation = FragmentNavigation

    // 🗃️ ViewModel
    private val viewModel: InvitationWorkflowViewModel by ViewModelLazy(
        viewModelClass = InvitationWorkflowViewModel::class,
        storeProducer = ActivityViewModelStoreProvider2(activity = this),
        factoryProducer = ViewModelFactoryProvider {
            // The factory runs only when the view model is first created and reads the payload
            // from the launch extras. API 33 and later use the typed getParcelable, and older
            // versions use the untyped one.
            val extras = intent.extras
            val payload = if (extras != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable("extra_invitation_payload", InvitationPayload::class.java)
                } else {
                    extras.getParcelable<InvitationPayload>("extra_invitation_payload")
                }
            } else {
                null
            }
            // An Intent without the payload extra, such as one not built by createIntent, makes
            // this throw IllegalStateException while the view model is being created.
            checkNotNull(payload)

            InvitationWorkflowViewModel(InvitationStepState(invitationPayload = payload))
        },
        extrasProducer = DefaultViewModelExtrasProvider(
            activity = this,
        ),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No setContentView is called, so each emitted result is committed as a fragment straight
        // into the window's content root.
        viewModel.resultLiveData.observe(this) {
            presenter.commitFragment(supportFragmentManager, it, android.R.id.content)
        }

        viewModel.stateLiveData.observe(this) {
            when (it) {
                WorkflowState.ReadyState, WorkflowState.CompletedState -> IDKBroadcastManager.sendError(
                    this,
                    "InvitationWorkflowActivity_IntentFilter",
                    SelvemexIDKError.FlowCancelled,
                )
                WorkflowState.CancelledState -> IDKBroadcastManager.sendResponse(
                    this,
                    "InvitationWorkflowActivity_IntentFilter",
                    SelvemexIDKResponse.Empty,
                )
                is WorkflowState.CompletedWithResult -> IDKBroadcastManager.sendResponse(
                    this,
                    "InvitationWorkflowActivity_IntentFilter",
                    it.result,
                )
                else -> {}
            }

            // finish() runs for every emitted state, including those matched by else that send no
            // broadcast.
            finish()
        }

        viewModel.close.observe(this) {
            // LiveData redelivers its last value to a new observer, so only a non-null consume()
            // opens the wallet; a null result does nothing.
            if (it.consume() != null) {
                startWalletFlow(
                    solution = ParcelableMarker,
                )
            }
        }

        viewModel.finish.observe(this) {
            if (it.consume() != null) {
                startWalletFlowWithoutReturn(
                    solution = ParcelableMarker,
                )
            }
        }
    }

    /**
     * Back reports FlowCancelled to the caller and closes the activity at any step, without
     * calling super or asking the view model.
     */
    override fun onBackPressed() {
        IDKBroadcastManager.sendError(
            this,
            "InvitationWorkflowActivity_IntentFilter",
            SelvemexIDKError.FlowCancelled,
        )

        finish()
    }

    /**
     * Results passed to this ValueCallback go unchanged to the view model, the same entry point
     * the wallet listeners below use.
     */
    override fun onResult(event: Any) {
        viewModel.onResult(event)
    }

    /**
     * Registering the ProfileBroadcastManager before startActivity means it is already listening
     * by the time the wallet container can first report.
     */
    fun startWalletFlow(
        solution: ParcelableMarker,
    ) {
        // The launcher's outcome comes back through viewModel.onResult: success as
        // Success carrying the same solution, error as Declined.
        ProfileBroadcastManager(
            this,
            {
                viewModel.onResult(CheckEntry.Success(solution = solution))
            },
            {
                viewModel.onResult(CheckEntry.Declined)
            },
        ).register()

        val intent = Intent(
            this,
            WalletContainerActivity::class.java,
        ).apply {
            // This extra is false here and true in startWalletFlowWithoutReturn; otherwise the two
            // methods are identical.
            putExtra("\ud83e\uddd1\ud83c\udffc\u200d", false)
        }

        // Both animations come from SlideFromLeftTransition and reach the launch through
        // options.toBundle().
        val options = ActivityOptions.makeCustomAnimation(
            this,
            WorkflowTransition.SlideFromLeftTransition.enterAnim,
            WorkflowTransition.SlideFromLeftTransition.exitAnim,
        )

        startActivity(
            intent,
            options.toBundle(),
        )
    }

    fun startWalletFlowWithoutReturn(
        solution: ParcelableMarker,
    ) {
        ProfileBroadcastManager(
            this,
            {
                viewModel.onResult(CheckEntry.Success(solution = solution))
            },
            {
                viewModel.onResult(CheckEntry.Declined)
            },
        ).register()

        val intent = Intent(
            this,
            WalletContainerActivity::class.java,
        ).apply {
            putExtra("\ud83e\uddd1\ud83c\udffc\u200d", true)
        }


        val options = ActivityOptions.makeCustomAnimation(
            this,
            WorkflowTransition.SlideFromLeftTransition.enterAnim,
            WorkflowTransition.SlideFromLeftTransition.exitAnim,
        )

        startActivity(
            intent,
            options.toBundle(),
        )
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * The receiver is registered before the Intent is returned, so it listens when the caller
         * starts the activity. The extra key matches the one the view-model factory reads.
         */
        internal fun createIntent(
            context: Context,
            invitationPayload: InvitationPayload,
            onSuccess: HandleUriResultCallback,
            onError: BoundErrorCallback
        ): Intent {
            InvitationBroadcastReceiver(context, onSuccess, onError).register()
            return Intent(context, InvitationWorkflowActivity::class.java)
                .putExtra("extra_invitation_payload", invitationPayload)
        }
    }
}
