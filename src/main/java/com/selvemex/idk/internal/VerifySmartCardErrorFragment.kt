/*
 * Shows the error screen for smart card renewal verification. Its view model comes from
 * parentViewModels, so it is scoped beyond this fragment. On view creation it sends OnCreateView
 * to the view model, checks that the layout holds its three required children, sets the action bar
 * title and wires the close button. Both the close button and onConfirm reset the renewal action
 * handle service's state. OnDestroyView is dispatched only after the superclass has torn the view
 * down.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.renewsmartcard.verify.VerifySmartCardErrorViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

internal class VerifySmartCardErrorFragment : BaseLoadingFragment<VerifySmartCardErrorViewModel>(R.layout.idk_fragment_verify_smart_card_error) {

    /**
     * Factory handed to parentViewModels. Each time it is invoked, it constructs a new view model
     * with no arguments.
     */
    private object VerifySmartCardErrorViewModelFactory : () -> VerifySmartCardErrorViewModel {
        override fun invoke(): VerifySmartCardErrorViewModel = VerifySmartCardErrorViewModel()
    }

    override val viewModel: VerifySmartCardErrorViewModel by parentViewModels(
        factory = VerifySmartCardErrorViewModelFactory,
    )

    private val bindingHolder = ViewBindingHolder<ButtonConstraintBinding>()

    override val onConfirm: () -> Unit = { viewModel.renewSmartCardActionHandleService.resetState() }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Sent before super.onViewCreated, so the view model sees the event before the base class
        // sets up its own views.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Checks are nested, so the first missing child short-circuits the rest. For example, a
        // missing icon leaves id on the icon, and the message view is never looked up.
        bindingHolder.bind {
            val root = view as ConstraintLayout
            // Each required child is checked in turn; the id of the first missing one is reported.
            var id = R.id.verify_smart_card_error_close_button
            val closeButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, id)
            if (closeButton != null) {
                id = R.id.verify_smart_card_error_icon
                // The icon and message are only checked for presence. The binding keeps just the
                // root and the close button.
                if (ViewBindings.findChildViewById<DDYFontIconTextView>(view, id) != null) {
                    id = R.id.verify_smart_card_error_message
                    if (ViewBindings.findChildViewById<DDYTextView>(view, id) != null) {
                        return@bind ButtonConstraintBinding(root, closeButton)
                    }
                }
            }
            // getResourceName turns the failing id into its full resource name, which makes the
            // exception text identify the missing view.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        getActionbar()?.setTitle(getString(R.string.smartcard_renewal_verification_error_title))

        setUpCloseButton()
    }

    private fun setUpCloseButton() {
        // This reads the binding created in onViewCreated, so it must run after
        // bindingHolder.bind.
        bindingHolder.binding.button.setOnClickListener {
            viewModel.renewSmartCardActionHandleService.resetState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
