/*
 * Hosts the register workflow. A view model built from the intent's email drives it, each result
 * event it emits becomes a fragment committed into the register container, and fragment outputs
 * come back through onResult into handleEvent. When the state becomes ready, cancelled, completed
 * or error, the activity sets a result code and payload, finishes and slides out. Create and
 * destroy are reported for breadcrumbs.
 */
package com.selvemex.idk.workflow.register

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardCreationStateMachine2
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDK

internal class RegisterWorkflowActivity : AppCompatActivity(R.layout.idk_activity_register),
    ValueCallback {

    private val fragmentNavigator = FragmentNavigation

    private val workflowViewModel by viewModels<RegisterWorkflowViewModel>(factoryProducer = ViewModelFactoryProvider {
            // The email is read inside the factory, so a missing email extra throws
            // IllegalStateException the first time workflowViewModel is accessed, which is the
            // lifecycle dispatch in onCreate.
            val email = intent.getStringExtra("register_extra_email")
                ?: error("should contain email")
            // One logger instance is shared by the view model and its breadcrumbs logger.
            val logger = ServicesInjector.lock.getInstance().logger
            RegisterWorkflowViewModel(
                stepStateMachine = SmartCardCreationStateMachine2(
                    email = email,
                    hardwareCapabilitiesService = ServicesInjector.lock.getInstance().deviceCapabilities
                ),
                logger,
                BreadcrumbsLoggingViewModel(
                    logger,
                    RegisterWorkflowViewModel::class.java.name
                ),
                SelvemexSDK.getInstance().loginService
            )
        })

    override fun onResult(output: Any) {
        workflowViewModel.handleEvent(output)
    }

    /**
     * super is not called, so back never closes the activity by itself. Only the topmost fragment
     * reacts, through checkCondition, when it is a CancelableFragment; otherwise the press is
     * ignored.
     */
    override fun onBackPressed() {
        val lastFragment: Fragment = supportFragmentManager.fragments.last()
        val cancelableFragment: CancelableFragment<*>? = lastFragment as? CancelableFragment<*>
        cancelableFragment?.checkCondition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        workflowViewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        workflowViewModel.resultLiveData.observe(this) { event ->
            fragmentNavigator.commitFragment(supportFragmentManager, event, R.id.register_container)
        }

        // Each state sets a result code and extra, then finishes: 810 completed, 820 cancelled,
        // 830 ready or error. The coordinator releases a flow whose steps are all solved as
        // CancelledState and a flow backed out of as CompletedState, as the other workflows read them.
        workflowViewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is WorkflowState.ReadyState -> {
                    // ReadyState and ErrorState both report 830, and the caller tells them apart
                    // by the payload: FlowCancelled here versus the converted error. The
                    // Parcelable cast selects the Parcelable putExtra overload.
                    setResult(
                        830,
                        Intent().putExtra("register_extra_result_data", SelvemexIDKError.FlowCancelled as Parcelable)
                    )
                    finish()
                    // overridePendingTransition is called right after finish() so the slide
                    // applies to this closing transition.
                    WorkflowTransition.SlideFromLeftTransition.apply { overridePendingTransition(enterAnim, exitAnim) }
                }
                is WorkflowState.CancelledState -> {
                    // In the code, CancelledState reports 810 with an empty response, while
                    // CompletedState below reports 820 with FlowCancelled.
                    setResult(
                        810,
                        Intent().putExtra("register_extra_result_data", SelvemexIDKResponse.Empty)
                    )
                    finish()
                    WorkflowTransition.SlideFromLeftTransition.apply { overridePendingTransition(enterAnim, exitAnim) }
                }
                is WorkflowState.CompletedState -> {
                    setResult(
                        820,
                        Intent().putExtra("register_extra_result_data", SelvemexIDKError.FlowCancelled as Parcelable)
                    )
                    finish()
                    WorkflowTransition.SlideFromLeftTransition.apply { overridePendingTransition(enterAnim, exitAnim) }
                }
                is WorkflowState.ErrorState -> {
                    setResult(
                        830,
                        Intent().putExtra("register_extra_result_data", state.error.toError() as Parcelable)
                    )
                    finish()
                    WorkflowTransition.SlideFromLeftTransition.apply { overridePendingTransition(enterAnim, exitAnim) }
                }
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // OnDestroyView is dispatched after super.onDestroy(), pairing with the OnCreateView sent
        // in onCreate.
        workflowViewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
