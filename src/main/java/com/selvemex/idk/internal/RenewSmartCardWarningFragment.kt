/*
 * Shows the smart card renewal warning screen, binds its close button and reports view lifecycle
 * events to the view model. Both the close button and onConfirm reset the state of
 * renewSmartCardActionHandleService. The binding is built in onViewCreated by a binder that looks
 * up three child views and throws if any of them is missing.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.renewsmartcard.warning.RenewSmartCardWarningViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * Warning fragment of the smart card renewal flow.
 */
internal class RenewSmartCardWarningFragment : BaseLoadingFragment<RenewSmartCardWarningViewModel>(R.layout.idk_fragment_renew_smart_card_warning) {

    /**
     * Filled in onViewCreated, and setupCloseButton reads it right after that.
     */
    private val binding = ViewBindingHolder<RenewSmartCardWarningBinding>()
    override val viewModel by viewModels<RenewSmartCardWarningViewModel>(
        factoryProducer = ViewModelProviderFactory(RenewSmartCardWarningViewModelFactory)
    )

    private val closeAction: () -> Unit = {
        viewModel.renewSmartCardActionHandleService.resetState()
    }

    /**
     * Confirming runs the same reset that the close button runs.
     */
    override val onConfirm: () -> Unit
        get() = closeAction


    private fun RenewSmartCardWarningBinding.setupCloseButton() {
        primary.setOnClickListener(::onCloseButtonClick)
    }

    private fun onCloseButtonClick(view: View) {
        viewModel.renewSmartCardActionHandleService.resetState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is dispatched before super.onViewCreated runs, while OnDestroyView is
        // dispatched after super.onDestroyView has run.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        binding.value = RenewSmartCardWarningBinder(view)()
        actionbar?.setTitle(getString(R.string.smartcard_renewal_warning_title))
        binding.value.setupCloseButton()
    }

    class RenewSmartCardWarningBinder(private val view: View) : () -> RenewSmartCardWarningBinding {

        override fun invoke(): RenewSmartCardWarningBinding {
            val close = ViewBindings.findChildViewById<DDYButtonPrimary>(view, R.id.renew_smart_card_warning_close_button)
            val icon = ViewBindings.findChildViewById<DDYFontIconTextView>(view, R.id.renew_smart_card_warning_icon)
            val message = ViewBindings.findChildViewById<DDYTextView>(view, R.id.renew_smart_card_warning_message)

            return if (close == null || icon == null || message == null) {
                // when(null) picks the first of close, icon and message that is null, in that
                // order. If icon and message are both missing, only the icon ID is reported. The
                // outer check guarantees that one of them is null, so the else branch never runs.
                val missingId = when (null) {
                    close -> R.id.renew_smart_card_warning_close_button
                    icon -> R.id.renew_smart_card_warning_icon
                    message -> R.id.renew_smart_card_warning_message
                    else -> 0
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            } else {
                // Only the root view and the close button are kept. The icon and message are
                // checked for presence but not stored. The cast throws if the root view is not a
                // ConstraintLayout.
                RenewSmartCardWarningBinding(
                    view as ConstraintLayout,
                    close
                )
            }
        }
    }

    /**
     * Each invocation creates a new view model with no arguments.
     */
    object RenewSmartCardWarningViewModelFactory : () -> RenewSmartCardWarningViewModel {
        override fun invoke(): RenewSmartCardWarningViewModel {
            return RenewSmartCardWarningViewModel()
        }
    }
}
