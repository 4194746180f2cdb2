/*
 * Hosts the local login workflow. It builds its view model from the login state and email in the
 * launch intent, shows each fragment the view model emits in the local login container and closes
 * once the workflow reaches a terminal state. Fragments report back through
 * ValueCallback.onResult, which hands the event to the view model. Each terminal state sets a
 * result code and an intent holding "login_extra_result_data", then finishes with the
 * slide-from-left transition.
 */
package com.selvemex.idk.workflow.locallogin

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseBooleanCheckFragment
import com.selvemex.idk.internal.BaseViewModelFragment3
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.LoginStepStateMachine
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.LoginState

internal class LocalLoginWorkflowActivity : AppCompatActivity(R.layout.idk_activity_local_login), ValueCallback {

    /**
     * The factory runs on the first read of viewModel, in onCreate, so the intent must hold both
     * extras by then; if either is missing, error() throws IllegalStateException.
     */
    private val viewModel by viewModels<LocalLoginWorkflowViewModel>(factoryProducer = ViewModelFactoryProvider {
            val loginState = intent.getParcelableExtra<LoginState>("login_extra_state") ?: error("should contain LoginState")
            val email = intent.getStringExtra("login_extra_email") ?: error("should contain email")

            val stateMachine = LoginStepStateMachine(loginState, email)
            val totpRepository = RepositoriesInjector.getInstance().totpRepository
            val logger = ServicesInjector.lock.getInstance().logger

            LocalLoginWorkflowViewModel(
                stateMachine = stateMachine,
                totpRepository = totpRepository,
                idkLogger = logger,
                breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(logger, LocalLoginWorkflowViewModel::class.java.name)
            )
        })

    private val fragmentNavigator = FragmentNavigation

    /**
     * Every fragment result goes straight to the view model, which decides the next step.
     */
    override fun onResult(event: Any) {
        viewModel.handleEvent(event)
    }

    // Override here means that the back button will not trigger the activity its own lifecycle.
    @Suppress("RedundantOverride")
    override fun onBackPressed() {
        // Only a top fragment that is a BaseViewModelFragment3 is asked. With no fragments or
        // another type, the back press does nothing, since super is not called.
        val bb: BaseBooleanCheckFragment<*>? = supportFragmentManager.fragments.lastOrNull() as? BaseViewModelFragment3<*>
        bb?.checkCondition()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This first access creates the view model, before the observers below are attached.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        // Both observers are bound to this activity's lifecycle, so they stop receiving once it is
        // destroyed.
        viewModel.resultLiveData.observe(this, ::forwardResultEvent)
        viewModel.stateLiveData.observe(this, ::handleWorkflowState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with OnCreateView in onCreate; the view model passes both to its breadcrumbs
        // logger.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    private fun forwardResultEvent(event: OneShotEvent<FragmentWithStep>) {
        // Each emitted fragment replaces what the container shows, as FragmentNavigation commits
        // it.
        fragmentNavigator.commitFragment(supportFragmentManager, event, R.id.local_login_container)
    }

    /**
     * Only these four states close the activity; any other state leaves it open.
     */
    private fun handleWorkflowState(workflowState: WorkflowState) {
        when {
            workflowState == WorkflowState.CancelledState -> {
                val result = Intent().apply {
                    putExtra("login_extra_result_data", SelvemexIDKResponse.Empty as Parcelable)
                }

                // Cancelling reports code 910 with an empty response rather than an error.
                setResult(910, result)

                // finish() comes before overridePendingTransition so that the closing animation is
                // the slide from the left.
                finish()
                WorkflowTransition.SlideFromLeftTransition.run {
                    overridePendingTransition(enterAnim, exitAnim)
                }
            }

            workflowState == WorkflowState.ReadyState -> {
                val result = Intent().apply {
                    // ReadyState reports FlowCancelled with code 940, the same code ErrorState
                    // uses.
                    putExtra("login_extra_result_data", SelvemexIDKError.FlowCancelled as Parcelable)
                }

                setResult(940, result)

                finish()
                WorkflowTransition.SlideFromLeftTransition.run {
                    overridePendingTransition(enterAnim, exitAnim)
                }
            }

            workflowState == WorkflowState.CompletedState -> {
                val currentFragment = supportFragmentManager.fragments.lastOrNull() as? BaseViewModelFragment3<*>

                // The result code is the top fragment's dialogStyle; when the top fragment is not
                // a BaseViewModelFragment3, or there is none, it falls back to 920.
                val resultCode = currentFragment?.dialogStyle ?: 920

                val result = Intent().apply {
                    putExtra("login_extra_result_data", SelvemexIDKError.FlowCancelled as Parcelable)
                }

                setResult(resultCode, result)


                finish()
                WorkflowTransition.SlideFromLeftTransition.run {
                    overridePendingTransition(enterAnim, exitAnim)
                }
            }

            workflowState is WorkflowState.ErrorState -> {
                // The workflow error is converted with toError(), and the cast to Parcelable? lets
                // a null result still be put in the intent.
                val error = workflowState.error.toError()

                val result = Intent().apply {
                    putExtra("login_extra_result_data", error as Parcelable?)
                }

                setResult(940, result)

                finish()
                WorkflowTransition.SlideFromLeftTransition.run {
                    overridePendingTransition(enterAnim, exitAnim)
                }
            }
        }
    }
}
