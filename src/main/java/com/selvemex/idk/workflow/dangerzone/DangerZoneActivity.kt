/*
 * Hosts a danger-zone step run by DangerZoneViewModel and returns its outcome to the starting
 * activity through setResult. Events reported through onResult go to the view model's handleEvent.
 * The view model answers through two observed streams. Values on result are committed as fragments
 * into danger_zone_container. Values on state either set a result Intent and finish the activity,
 * or are ignored while loading. The view model comes from a private singleton factory that gives
 * each new instance its own StepStateMachine2.
 */
package com.selvemex.idk.workflow.dangerzone

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActivityViewModelStoreProvider2
import com.selvemex.idk.internal.DefaultViewModelExtrasProvider
import com.selvemex.idk.internal.FragmentNavigation
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.StepStateMachine2
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.ViewModelFactoryProvider
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowTransition

internal class DangerZoneActivity : AppCompatActivity(R.layout.idk_activity_danger_zone), ValueCallback {
    /**
     * Resolved lazily on the first access to value. The factory runs only when the supplied view
     * model store has no DangerZoneViewModel yet, so later accesses reuse that instance.
     */
    private val viewModelDelegate = ViewModelLazy(
        DangerZoneViewModel::class,
        ActivityViewModelStoreProvider2(this),
        ViewModelFactoryProvider(ViewModelFactory.instance),
        DefaultViewModelExtrasProvider(this)
    )

    private val fragmentNavigator = FragmentNavigation

    override fun onResult(event: Any) {
        viewModelDelegate.value.handleEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent before either observer is attached, so the view model gets the create event before
        // any result or state value reaches this activity.
        viewModelDelegate.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        viewModelDelegate.value.result.observe(this) { event ->
            fragmentNavigator.commitFragment(
                fragmentManager = supportFragmentManager,
                event = event,
                containerId = R.id.danger_zone_container
            )
        }

        viewModelDelegate.value.state.observe(this) { workflowState ->
            when (workflowState) {
                is WorkflowState.CompletedState, is WorkflowState.ReadyState, is WorkflowState.CancelledState -> {
                    // Completed, Ready and Cancelled all close the step the same way: the extra
                    // carries the state machine's lastSolutionSucceeded flag.
                    val data = Intent()
                    data.putExtra(
                        DANGER_ZONE_RESULT_DATA,
                        viewModelDelegate.value.stateMachine.lastSolutionSucceeded
                    )
                    setResult(RESULT_CODE_DANGER_PRIMARY_BUTTON_CLICK, data)

                    finish()
                    // The animation is overridden right after finish so that it replaces the
                    // default exit animation for this close.
                    val transition = WorkflowTransition.SlideFromLeftTransition
                    overridePendingTransition(transition.enterAnim, transition.exitAnim)
                }
                is WorkflowState.ErrorState -> {
                    val data = Intent().putExtra(DANGER_ZONE_RESULT_DATA, workflowState.error)
                    setResult(RESULT_CODE_DANGER_ERROR, data)

                    finish()
                    val transition = WorkflowTransition.SlideFromLeftTransition
                    overridePendingTransition(transition.enterAnim, transition.exitAnim)
                }
                is WorkflowState.LoadingState, is WorkflowState.CompletedWithResult -> {
                    // Nothing to do while loading.
                }
            }
        }
    }

    /**
     * Singleton factory. Each call builds a new StepStateMachine2, and one logger is shared by the
     * view model and its breadcrumbs helper.
     */
    private class ViewModelFactory private constructor() : () -> DangerZoneViewModel {

        companion object {
            val instance = ViewModelFactory()
        }

        override fun invoke(): DangerZoneViewModel {
            // The logger is looked up each time the factory is invoked, not once when the
            // singleton is built.
            val logger = ServicesInjector.lock.getInstance().logger
            return DangerZoneViewModel(
                stateMachine = StepStateMachine2(),
                idkLogger = logger,
                breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
                    idkLogger = logger,
                    viewName = DangerZoneViewModel::class.java.name
                )
            )
        }
    }

    companion object {
        /**
         * The same key holds a success flag under RESULT_CODE_DANGER_PRIMARY_BUTTON_CLICK and the
         * error object under RESULT_CODE_DANGER_ERROR. The caller must therefore check the result
         * code before deciding how to read this extra.
         */
        const val DANGER_ZONE_RESULT_DATA = "a"
        const val RESULT_CODE_DANGER_PRIMARY_BUTTON_CLICK = 710
        const val RESULT_CODE_DANGER_ERROR = 720
    }
}
