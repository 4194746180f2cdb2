/*
 * Shows the smart-card creation intro and turns the user's choices into workflow events.
 * onViewCreated binds the view, sets up the action bar and text, and observes the view model's
 * state. The next button goes through NotificationPermissionHelper, then hands the payload from
 * the arguments to the view model's onConfirm. The resulting states drive the button's loading
 * indicator and either open a dialog or send the token on as a chosen solution.
 */
package com.selvemex.idk.workflow.smartcard.intro

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.IdkFragmentIntroExplanationBinding
import com.selvemex.idk.internal.IntroEvent
import com.selvemex.idk.internal.LogOutAndContinueAction
import com.selvemex.idk.internal.NotificationPermissionHelper
import com.selvemex.idk.internal.TryAgainAction
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.getRequiredBoolean
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction
import dialog.MessageDialog

internal class SmartCardIntroFragment : CancelableFragment<SmartCardCreationIntroViewModel>(R.layout.idk_fragment_intro_explanation) {
    /**
     * Filled in onViewCreated; the binding getter below reads from it, so binding must not be used
     * before that point.
     */
    private val bindingHolder = ViewBindingHolder<IdkFragmentIntroExplanationBinding>()
    private val confirmHandler = NotificationPermissionHelper(fragment = this)
    override val viewModel: SmartCardCreationIntroViewModel by viewModels()

    private companion object {
        // Reads the payload that SmartCardIntroStep put into the arguments; checkNotNull throws
        // IllegalStateException when that entry is absent.
        fun getPayload(fragment: SmartCardIntroFragment): SmartCardPayload {
            val arguments = fragment.requireArguments()
            // The class-typed getParcelable exists only from API 33 (TIRAMISU); older releases
            // fall back to the untyped overload.
            val payload: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getParcelable("\u2728", SmartCardPayload::class.java)
            } else {
                arguments.getParcelable("\u2728")
            }
            return checkNotNull(payload) as SmartCardPayload
        }
    }

    /**
     * Closing without the confirm dialog goes through this, sending Skip just like the cancel
     * buttons of both dialogs.
     */
    override val onConfirm: () -> Unit = { sendWorkflowEvent(SolutionEvent.Skip) }
    /**
     * Sends Back as a side effect and always answers true; SmartCardIntroStep.accept handles Back
     * by calling isReady on its callback.
     */
    override val condition: () -> Boolean = {
        sendWorkflowEvent(SolutionEvent.Back)
        true
    }

    internal val binding: IdkFragmentIntroExplanationBinding
        get() {
            return bindingHolder.binding
        }

    /**
     * Both outcomes of the permission request call onConfirm with the same payload, so declining
     * notifications still moves the view model on.
     */
    private fun onContinueClicked(view: View) {
        confirmHandler.requestPermission(
            onAllowPermission = { viewModel.onConfirm(getPayload(this)) },
            onCancelPermission = { viewModel.onConfirm(getPayload(this)) },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * The view model gets OnCreateView before the base class runs and before the binding exists;
     * onDestroyView mirrors this by dispatching OnDestroyView after super.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        bindingHolder.binding = IdkFragmentIntroExplanationBinding.bind(view)
        binding.apply {
            this@SmartCardIntroFragment.getActionbar()?.apply {
                setTitle(getString(R.string.smartcard_creation_intro_navigation_title))
                // The close action uses the boolean argument that SmartCardIntroStep stores from
                // skipIntro: true shows the inherited confirm dialog, false calls onConfirm
                // directly and so sends Skip.
                setEndAction1(
                    DDYActionBarAction(
                        actionIcon = FontIcon("times-regular"),
                        actionListener = {
                            if (requireArguments().getRequiredBoolean("\u2b50")) showDefaultConfirmDialog()
                            else onConfirm()
                        }
                    ),
                    null,
                )
            }

            title.setText(R.string.smartcard_creation_intro_card_title)
            // On API 33 and up the push-notification paragraph is appended after a blank line,
            // giving the card text, an empty line, then the notification text; below 33 only the
            // card text is shown, with no separator.
            text.text = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
                    R.string.smartcard_creation_intro_card_text,
                    R.string.smartcard_creation_intro_card_text_push_notifications,
                ) else listOf(R.string.smartcard_creation_intro_card_text)
            ).joinToString(separator = "\n\n", transform = view.context::getString)
            image.setImageResource(R.drawable.idk_ic_intro_illustration_smart_card)

            // Observation is bound to viewLifecycleOwner, so updates stop when the view is
            // destroyed; Loading starts the next button's loading indicator and every other state
            // stops it first.
            viewModel.state.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is CreationIntroState.Loading -> {
                        binding.nextButton.startLoading()
                    }
                    is CreationIntroState.Failure -> {
                        binding.nextButton.stopLoading()

                        // Retry goes to TryAgainAction; cancel sends Skip through
                        // CancelRegistrationAction.
                        MessageDialog(
                            context = requireContext(),
                            title = getString(R.string.register_confirmed_error_dialog_title),
                            message = getString(R.string.register_confirmed_error_dialog_message),
                            icon = FontIcon("app-notifications-slash"),
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_try_again),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = TryAgainAction(this@SmartCardIntroFragment),
                                ),
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_cancel),
                                    style = MessageDialog.ButtonStyle.SECONDARY,
                                    onClick = CancelRegistrationAction(this@SmartCardIntroFragment),
                                ),
                            ),
                        ).show()
                    }
                    is CreationIntroState.Idle -> {
                        // Idle also opens the different-user dialog, whose cancel sends Skip via
                        // CancelDifferentUserAction; log-out-and-continue is handled by
                        // LogOutAndContinueAction.
                        binding.nextButton.stopLoading()

                        // The dialog is only shown while the fragment is still attached
                        context?.let { dialogContext ->
                            MessageDialog(
                                context = dialogContext,
                                title = getString(R.string.smartcard_creation_intro_different_user_title),
                                message = getString(R.string.smartcard_creation_intro_different_user_message),
                                icon = FontIcon("user-switch"),
                                buttons = listOf(
                                    MessageDialog.DialogButton(
                                        label = getString(R.string.smartcard_creation_intro_different_user_log_out_continue),
                                        style = MessageDialog.ButtonStyle.PRIMARY,
                                        onClick = LogOutAndContinueAction(this@SmartCardIntroFragment),
                                    ),
                                    MessageDialog.DialogButton(
                                        label = getString(R.string.common_cancel),
                                        style = MessageDialog.ButtonStyle.SECONDARY,
                                        onClick = CancelDifferentUserAction(this@SmartCardIntroFragment),
                                    ),
                                ),
                            ).show()
                        }
                    }
                    is CreationIntroState.Success -> {
                        binding.nextButton.stopLoading()
                        // The token is wrapped as IntroConfirmed inside SolutionChosen;
                        // SmartCardIntroStep.accept passes that solution to onSolution.
                        sendWorkflowEvent(SolutionEvent.SolutionChosen(IntroEvent.IntroConfirmed(state.firebaseToken)))
                    }
                }
            }

            nextButton.setOnClickListener(::onContinueClicked)
        }
    }
}
