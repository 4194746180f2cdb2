/*
 * Shows the "no more signatures available" screen inside a workflow and completes the workflow
 * when its primary button is pressed. onViewCreated tells the view model the view exists, binds
 * the layout by checking that the required views are present, and sets the toolbar title.
 * onDestroyView sends the matching destroy event. The confirm action is a no-op, and the view
 * model is built by a fixed factory.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.nosignatures.NoMoreSignsAvailableViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class NoMoreSignsFragment : BaseLoadingFragment<NoMoreSignsAvailableViewModel>(R.layout.idk_fragment_no_signatures) {
    private val viewBindingHolder = ViewBindingHolder<LayoutBindingPrimary>()

    override val viewModel: NoMoreSignsAvailableViewModel
        get() = viewModelLazy.value

    /**
     * Declared after the viewModel getter. The getter reads it only when called, so the
     * declaration order causes no problem.
     */
    private val viewModelLazy = lazyViewModel<NoMoreSignsAvailableViewModel>(NoMoreSignsViewModelFactory)

    override fun onDestroyView() {
        super.onDestroyView()
        // The destroy event is sent after super.onDestroyView, while onViewCreated sends
        // OnCreateView before its super call.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        // view bindings
        viewBindingHolder.bind {
            // missingId is moved forward before each lookup, so a failed check leaves it on the
            // first absent view. Only done_button and the root are kept. The subtitle, title and
            // icon are checked for presence only.
            var missingId = R.id.bottom_subtitle
            if (ViewBindings.findChildViewById<DDYTextView>(view, missingId) != null) {
                missingId = R.id.done_button
                val doneButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, missingId)
                if (doneButton != null) {
                    missingId = R.id.main_title
                    if (ViewBindings.findChildViewById<DDYTextView>(view, missingId) != null) {
                        // The root view is cast directly, so a layout whose root is not a
                        // ConstraintLayout throws ClassCastException here.
                        val root = view as ConstraintLayout
                        missingId = R.id.sign_success_icon
                        if (ViewBindings.findChildViewById<DDYFontIconTextView>(view, missingId) != null) {
                            return@bind LayoutBindingPrimary(root, doneButton)
                        }
                    }
                }
            }
            // If, for example, main_title is absent, missingId still holds R.id.main_title, and
            // that view's resource name goes into the exception message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // setup toolbar
        val actionBar = getActionbar()
        // With no action bar, the safe call skips setting the title.
        actionBar?.setTitle(getString(R.string.esgn_no_more_signatures_available_title))

        viewBindingHolder.binding.primaryButton.setOnClickListener {
            // Completes the workflow with a null payload.
            sendWorkflowEvent(WorkflowResult.Success(WorkflowState.Completed(null)))
        }
    }

    /**
     * Each read returns the same shared no-op object, so confirming does nothing on this screen.
     */
    override val onConfirm: () -> Unit
        get() = NoOpAction

    private object NoOpAction : () -> Unit {
        override fun invoke() {
            /* No-op */
        }
    }

    private object NoMoreSignsViewModelFactory : () -> NoMoreSignsAvailableViewModel {
        override fun invoke(): NoMoreSignsAvailableViewModel {
            return NoMoreSignsAvailableViewModel()
        }
    }

}
