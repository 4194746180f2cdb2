/*
 * Shows a smart-card signing request and turns the user's choices into workflow events. The
 * request comes from the arguments under "ACTION"; the fragment starts the view model's approval
 * flow with it and displays its card and notification message. Cancel asks for confirmation before
 * sending Idle. Sign sends Success(Completed(null)), and the action-bar hash action sends
 * Success(ShowHash) carrying the payload's hash. View creation and destruction are forwarded to
 * the view model as lifecycle events.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.sign.approval.SignRequestApproveViewModel
import com.selvemex.sdk.NotificationAction
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class SignRequestApproveFragment :
    BaseLoadingFragment<SignRequestApproveViewModel>(R.layout.idk_fragment_sign_request_approve) {

    companion object {
        /** The screen for [action], which it reads back under "ACTION". */
        fun newInstance(action: NotificationAction.SignWithSmartCard) = SignRequestApproveFragment().apply {
            arguments = Bundle().apply { putParcelable("ACTION", action) }
        }
    }

    override val viewModel by fragmentViewModel { SignRequestApproveViewModel() }
    private val binding = ViewBindingHolder<SmartCardDetailBinding>()

    /**
     * Confirming ends the workflow as Idle, the same outcome as choosing "don't sign" in the
     * cancel dialog.
     */
    override val onConfirm: () -> Unit = {
        sendWorkflowEvent(SolveOutcome.Idle)
    }

    /**
     * Reads the holder that onViewCreated binds before bindButtons or observeViewModelEvents use
     * it.
     */
    val viewBinding: SmartCardDetailBinding
        get() = binding.binding


    /**
     * Cancel opens a confirmation dialog, and confirm signs at once.
     */
    fun bindButtons() {
        viewBinding.twoButtonLayout.cancelButton.apply {
            text = getString(R.string.common_cancel)
            setIcon(FontIcon("times"))
            setOnClickListener {
                onCancelClicked(it)
            }
        }
        viewBinding.twoButtonLayout.confirmButton.apply {
            this.text = getString(R.string.esgn_sign_button_sign)
            setIcon(FontIcon("signature"))
            setOnClickListener {
                onSignClicked(it)
            }
        }

        // The bar is made visible before its enter animation starts, so the slide-in can be seen.
        viewBinding.twoButtonLayout.root.show()
        viewBinding.twoButtonLayout.root.startAnimation(
            AnimationUtils.loadAnimation(context, R.anim.idk_enter_from_bottom)
        )
    }

    fun observeViewModelEvents() {
        // The observation is tied to viewLifecycleOwner, so it ends with the view; only MainInfo
        // states change the text, and other states are ignored.
        viewModel.approvalResult.observe(viewLifecycleOwner) { state ->
            if (state is MainState.MainInfo) {
                viewBinding.transactionDescriptionText.text = state.notificationMessage
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is dispatched before the superclass runs.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // This must come before observeViewModelEvents, bindButtons and the card setup below,
        // since they all go through viewBinding.
        binding.bind { SmartCardDetailBinding.bind(view) }

        getActionbar()?.let { actionbar ->
            actionbar.title = getString(R.string.esgn_sign_title)
            actionbar.setEndAction1(
                DDYActionBarAction(
                    FontIcon("hash")
                ) {
                    // The hash is read from the arguments on each tap; requireNotNull throws if
                    // the "ACTION" parcel is missing.
                    val hashToSign = requireNotNull(
                        requireArguments().getParcelable<NotificationAction.SignWithSmartCard>("ACTION")
                    ).signPayload.hashToSign
                    sendWorkflowEvent(SolveOutcome.Success(WorkflowState.ShowHash(hashToSign)))
                },
                null
            )
        }

        observeViewModelEvents()

        // The flow starts only on first creation, so a view recreated from saved state does not
        // restart it.
        if (savedInstanceState == null) {
            viewModel.initApprovalFlow(
                requireNotNull(
                    requireArguments().getParcelable<NotificationAction.SignWithSmartCard>("ACTION")
                ),
            )
        }

        // Buttons and card are set up on every view creation, because they belong to the new view.
        bindButtons()
        // set initial data for the smart card
        val smartCard = requireNotNull(
            requireArguments().getParcelable<NotificationAction.SignWithSmartCard>("ACTION")
        ).signPayload.smartCard
        viewBinding.signSmartCardItemView.apply {
            setSmartCardProperties(smartCard)
            visibility = View.VISIBLE
            fadeIn()
        }
    }

    private fun onCancelClicked(view: View) {
        // The dialog is shown only while a context exists; otherwise the click does nothing. The
        // secondary button's handler is empty.
        context?.run {
            MessageDialog(
                this,
                title = getString(R.string.esgn_sign_title_cancel_confirm),
                icon = FontIcon("file-slash"),
                message = getString(R.string.esgn_sign_message_cancel_confirm),
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.esgn_sign_button_dont_sign),
                        style = MessageDialog.ButtonStyle.DESTRUCTIVE,
                        onClick = { sendWorkflowEvent(SolveOutcome.Idle) }),
                    MessageDialog.DialogButton(
                        label = getString(R.string.esgn_sign_button_continue_signing),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = {})
                )
            ).show()
        }
    }

    private fun onSignClicked(view: View) {
        sendWorkflowEvent(SolveOutcome.Success(WorkflowState.Completed(null)))
    }
}
