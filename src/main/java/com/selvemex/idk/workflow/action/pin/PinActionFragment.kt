/*
 * Base fragment for the PIN screens of notification actions, tied to a
 * NotificationActionPinViewModel subclass. On view creation it reports the lifecycle event, sets
 * up the action bar and the smart card item, then observes pinState. Each state is turned into a
 * dialog, a subclass hook or a completed workflow step. Subclasses supply the views, labels and
 * card, along with the reactions to cancel, retry, blocked card and dismissal.
 */
package com.selvemex.idk.workflow.action.pin

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BaseLoadingFragment
import com.selvemex.idk.internal.LabelProvider
import com.selvemex.idk.internal.NotificationPinResetAction
import com.selvemex.idk.internal.NotificationPinResultAction
import com.selvemex.idk.internal.NotifyPinViewModelAction
import com.selvemex.idk.internal.OpenWebsiteAction2
import com.selvemex.idk.internal.PinRetryCallback
import com.selvemex.idk.internal.PinViewModelCallback
import com.selvemex.idk.internal.StepSolution
import com.selvemex.idk.internal.WorkflowState
import com.selvemex.idk.internal.createForgotPinDialog
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.views.smartcard.SmartCardItem
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import ui.components.DDYActionBarAction
import dialog.MessageDialog

/**
 * VM is bound to the PIN view model so that pinState, verifyPin and dispatchLifecycleEvent are
 * reachable through viewModel.
 */
internal abstract class PinActionFragment<VM : NotificationActionPinViewModel>(
    @LayoutRes
    layoutRes: Int
) : BaseLoadingFragment<VM>(layoutRes) {

    abstract fun onCancelClicked()
    abstract fun onPinRetry()
    abstract fun showTokenBlockedDialog()
    abstract fun onDismissed()

    abstract fun onSolutionSelected(solution: StepSolution)

    abstract val pinInput: DDYNumericInputLayout
    abstract val hashToSign: String
    abstract val smartCard: SmartCard
    abstract val smartCardItem: SmartCardItem<SmartCard>
    abstract val labelProvider: LabelProvider

    /**
     * Whenever the base fragment invokes onConfirm, the screen treats it the same as cancelling.
     */
    override val onConfirm: () -> Unit = {
        onCancelClicked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sent after super.onDestroyView, so the destruction breadcrumb follows the base teardown,
        // mirroring onViewCreated, which reports creation before its base setup.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Configure the header of the screen
        getActionbar()?.apply {
            setTitle(labelProvider.getTitle())
            // The back and hash actions are constructed with this fragment as their target.
            setBackAction(PinRetryCallback(this@PinActionFragment))
            setEndAction1(
                DDYActionBarAction(actionIcon = FontIcon(text = "hash"), actionListener = NotificationPinResultAction(this@PinActionFragment)),
                null
            )
        }

        // Configure the smart card item
        // The card is filled and made visible before fadeIn, so the animation runs on a populated
        // view.
        smartCardItem.apply {
            setSmartCardProperties(smartCard)
            visibility = View.VISIBLE
            fadeIn()
        }

        // Observation starts last, after the header and card are ready, because LiveData
        // immediately hands a new observer the latest stored state, which may open a dialog at
        // once.
        observeViewModelEvents()
    }

    private fun observeViewModelEvents() {
        // Bound to viewLifecycleOwner, the observer is removed when the view is destroyed, and a
        // fresh one is added on every onViewCreated.
        viewModel.pinState.observe(viewLifecycleOwner) { pinState ->
            when (pinState) {
                is PinState.Success -> {
                    // Success ends the step by handing a Completed workflow state to the subclass.
                    onSolutionSelected(WorkflowState.Completed(null))
                }

                is PinState.PayloadExpired -> {
                    // The dialog is built only while the fragment has a context; with none, the
                    // expired-payload state is dropped without any UI.
                    context?.let { context ->
                        val title = getString(R.string.common_smart_card_error_request_expired_title)
                        MessageDialog(
                            context = context,
                            title = title,
                            icon = FontIcon(text = "history-reverse"),
                            message = labelProvider.getDescription(),
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_ok),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = NotifyPinViewModelAction(this)
                                )
                            )
                        ).show()
                    }
                }

                is PinState.SmartCardBlocked -> {
                    // Blocked cards are handled wholly by the subclass through
                    // showTokenBlockedDialog.
                    showTokenBlockedDialog()
                }

                is PinState.InvalidInput -> {
                    // Offers two ways out: try again goes to the reset action and cancel to the
                    // view-model callback, both constructed with this fragment.
                    context?.let { context ->
                        val title = getString(R.string.common_smart_card_error_wrong_pin_title)
                        MessageDialog(
                            context = context,
                            title = title,
                            icon = FontIcon(text = "ban"),
                            message = getString(R.string.common_smart_card_error_wrong_pin_message),
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_try_again),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = NotificationPinResetAction(this)
                                ),
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_cancel),
                                    style = MessageDialog.ButtonStyle.SECONDARY,
                                    onClick = PinViewModelCallback(this)
                                )
                            )
                        ).show()
                    }
                }

                is PinState.ForgotPin -> {
                    // createForgotPinDialog may return null, in which case nothing is shown.
                    createForgotPinDialog(this, OpenWebsiteAction2(this))?.show()
                }

                is PinState.Accepted -> {
                    // Accepted hands control to the subclass's onPinRetry; no dialog is shown
                    // here.
                    onPinRetry()
                }

                is PinState.SDKError -> {
                    // The retry re-verifies whatever text pinInput holds now and maps errors
                    // exactly as sign does, but writes pinState.value directly, which LiveData
                    // only accepts on the main thread.
                    showErrorDialog(
                        error = pinState.error,
                        onCancelClick = {
                            onDismissed()
                        },
                        onRetryClick = {
                            viewModel.verifyPin(pinInput.textInput, onSuccess = {
                                viewModel.pinState.value = PinState.Success
                            }, onFailure = { selvemexSDKError ->
                                viewModel.pinState.value = when (selvemexSDKError) {
                                    is SelvemexSDKError.SmartCardPayloadExpired -> {
                                        // Because these writes go through the same observer, a
                                        // second failure opens the matching dialog again, so the
                                        // retry can repeat.
                                        PinState.PayloadExpired
                                    }
                                    is SelvemexSDKError.SmartCardBlocked -> {
                                        PinState.SmartCardBlocked
                                    }
                                    is SelvemexSDKError.InvalidInput -> {
                                        PinState.InvalidInput
                                    }
                                    else -> {
                                        PinState.SDKError(selvemexSDKError)
                                    }
                                }
                            })
                        })
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
