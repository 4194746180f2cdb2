/*
 * Hosts one PIN entry step and turns input changes into workflow events. The arguments decide the
 * step: with no first PIN the input is checked for strength, and with one it is compared for
 * equality and back navigation is enabled. The input listener writes a PinEvent into the
 * ViewModel's LiveData. The observer on that LiveData either sends a success event or shows the
 * error dialog that the screen config maps to the failure. The ViewModel is built from the same
 * arguments, so they must be set through newInstance before the fragment is created.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.ConfirmedScreen
import com.selvemex.idk.internal.DialogContent
import com.selvemex.idk.internal.NumericInputBinding2
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.getRequiredBoolean
import com.selvemex.idk.internal.getRequiredString
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.text.DDYTextView
import dialog.MessageDialog
import ui.components.DDYActionBarAction

internal class PinFragment : CancelableFragment<PinViewModel>(R.layout.idk_fragment_register_pin) {

    /**
     * Filled in onViewCreated; binding reads it, so view access belongs after that point.
     */
    private val bindingHolder = ViewBindingHolder<NumericInputBinding2>()

    /**
     * Rebuilt on every read from the view-config argument, using its cancel message and its tag as
     * the icon name; the confirm button is styled as destructive.
     */
    override val dialogContent: DialogContent
        get() = requireArguments().run {
            DialogContent(
                titleRes = R.string.cancel_upload_dialog_title,
                messageRes = requireParcelableCompat<ConfirmedScreen>("\ud83d\ude00").cancelMessageRes,
                icon = FontIcon(requireParcelableCompat<ConfirmedScreen>("\ud83d\ude00").tag),
                positiveTextRes = R.string.common_confirm,
                negativeTextRes = R.string.cancel_upload_dialog_go_back,
                positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE
            )
        }

    /**
     * Cancels the whole workflow; the close action also calls this directly when the force-new-PIN
     * argument is false.
     */
    override val onConfirm: () -> Unit = { sendWorkflowEvent(PinWorkflowEvent.CancelEvent) }

    // Going back is only possible on the second (confirmation) input
    override val condition: () -> Boolean = {
        if (requireArguments().getString("\u2b50") != null) {
            // Sends the back event with the token argument and true for the confirmation stage,
            // then returns true; the first stage sends nothing and returns false.
            sendWorkflowEvent(
                PinWorkflowEvent.BackEvent(requireArguments().getRequiredString("\ud83d\ude80"), true)
            )
            true
        } else {
            false
        }
    }

    /**
     * The factory runs only when the ViewModel store has no instance yet, so the first PIN is read
     * from the arguments once; a present but weak or invalid PIN makes the constructor throw.
     */
    override val viewModel: PinViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val secondInput = requireArguments().getString("\u2b50")
                val smartCardService = SelvemexSDK.getInstance().smartCardService
                val logger = ServicesInjector.lock.getInstance().logger
                return PinViewModel(
                    firstPin = secondInput,
                    smartCardService = smartCardService,
                    idkLogger = logger,
                    breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(logger, PinViewModel::class.java.name)
                ) as T
            }
        }
    }
    /**
     * Read on every access; a missing argument throws IllegalStateException through
     * requireParcelableCompat.
     */
    private val pinScreenConfig: PinCreationMessage
        get() = requireArguments().requireParcelableCompat("\u2764\ufe0f")
    internal val binding
        get() = bindingHolder.binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sent before the base class sets up the view, while onDestroyView sends its event after
        // the base teardown.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Throws before any listener is attached if the layout lacks one of the expected views.
        bindingHolder.binding = PinBindingFactory(view).invoke()

        binding.run {
            getActionbar()?.apply {
                setTitle(getString(pinScreenConfig.actionBarTitleId))
                setEndAction1(DDYActionBarAction(FontIcon("times-regular")) {
                    // When the force-new-PIN argument is true, cancelling must be confirmed in the
                    // default dialog; otherwise the workflow is cancelled at once.
                    if (requireArguments().getRequiredBoolean("\u2728")) {
                        showDefaultConfirmDialog()
                    } else {
                        onConfirm()
                    }
                }, null)
                // Only the confirmation stage, where a first PIN was passed, gets a back action.
                if (requireArguments().getString("\u2b50") != null) {
                    setBackAction { condition() }
                }
            }
            titleText.setText(pinScreenConfig.messageRes)
            codeInput.setLabelText(getString(pinScreenConfig.buttonRes))
            // Each change is judged by stage: on the first stage the service's strength check
            // picks success or WeakPin. On the confirmation stage plain equality decides, e.g.
            // first PIN "4821" and input "4812" gives PinMismatch.
            codeInput.addTextChangeListener { sequence ->
                viewModel.apply {
                    val pin = sequence.toString()
                    pinEvents.value =
                        if (firstPin == null) {
                            if (smartCardService.isPinValidAndStrong(pin)) PinEvent.PinSuccess(
                                pin
                            )
                            else PinEvent.PinFailure.WeakPin
                        } else {
                            if (firstPin == pin) PinEvent.PinSuccess(pin)
                            else PinEvent.PinFailure.PinMismatch
                        }

                }
            }

            // Success forwards the PIN, the token and a flag that is true on the confirmation
            // stage.
            viewModel.pinEvents.observe(viewLifecycleOwner) { pinEvent ->
                when (pinEvent) {
                    is PinEvent.PinSuccess ->
                        sendWorkflowEvent(
                            PinWorkflowEvent.SuccessEvent(
                                pinEvent.pin,
                                requireArguments().getRequiredString("\ud83d\ude80"),
                                requireArguments().getString("\u2b50") != null
                            )
                        )

                    is PinEvent.PinFailure -> {
                        // With no attached context the failure is dropped, so neither a dialog nor
                        // an event follows.
                        context?.let { context ->
                            codeInput.dismissPopup()
                            // Looked up by the failure singleton: PinScreen maps only WeakPin and
                            // ConfirmPinScreen only PinMismatch, so any other failure on a screen
                            // falls through to the back event below.
                            val errorPopupContent = pinScreenConfig.errors[pinEvent]
                            errorPopupContent?.let {
                                // listOfNotNull drops the second button when negativeTextRes is 0.
                                // PinScreen uses 0, so its weak-PIN dialog has one button, while
                                // the mismatch dialog also offers one that runs BackEventAction.
                                MessageDialog(
                                    context,
                                    title = getString(it.titleRes),
                                    message = getString(it.messageRes),
                                    icon = it.icon,
                                    buttons = listOfNotNull(
                                        MessageDialog.DialogButton(
                                            label = getString(it.positiveTextRes),
                                            style = it.positiveButtonStyle,
                                            onClick = ResetPinAction(this@PinFragment)
                                        ),
                                        if (it.negativeTextRes != 0) {
                                            MessageDialog.DialogButton(
                                                label = getString(it.negativeTextRes),
                                                style = MessageDialog.ButtonStyle.SECONDARY,
                                                onClick = BackEventAction(this@PinFragment)
                                            )
                                        } else {
                                            null
                                        }
                                    )
                                ).show()
                            } ?: run {
                                // No dialog configured for this failure: go back
                                sendWorkflowEvent(
                                    PinWorkflowEvent.BackEvent(
                                        requireArguments().getRequiredString("\ud83d\ude80"),
                                        requireArguments().getString("\u2b50") != null
                                    )
                                )
                            }
                        }
                    }
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dispatched only after the base class has finished its own view teardown.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * Resolves the four views by ID in order, keeping the last ID tried so the exception names the
     * first missing one. The two divider views are only checked for presence and are not kept in
     * the binding. The root is cast to ScrollView, so the layout root must be one.
     */
    private class PinBindingFactory(private val view: View) : () -> NumericInputBinding2 {
        override fun invoke(): NumericInputBinding2 {
            var id = R.id.register_pin_header
            val header = ViewBindings.findChildViewById<DDYTextView>(view, id)
            if (header != null) {
                id = R.id.register_pin_numeric_input_bottom_divider_layout
                if (ViewBindings.findChildViewById<View>(view, id) != null) {
                    id = R.id.register_pin_numeric_input_layout
                    val input = ViewBindings.findChildViewById<DDYNumericInputLayout>(view, id)
                    if (input != null) {
                        id = R.id.register_pin_numeric_input_top_divider_layout
                        if (ViewBindings.findChildViewById<View>(view, id) != null) {
                            return NumericInputBinding2(view as ScrollView, header, input)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    companion object {
        /**
         * The argument keys match the ones read above: the first PIN (absent on the first
         * entry), the screen texts, whether closing asks first, the token carried through the
         * events and the confirmed-screen texts of the cancel dialog.
         */
        fun newInstance(
            pin: String?,
            pinScreenConfig: PinCreationMessage,
            forceNewPin: Boolean,
            firebaseToken: String,
            viewConfig: ConfirmedScreen,
        ): PinFragment = PinFragment().apply {
            // Keys must match the reads above; the PIN is stored even when null, and that null is
            // what marks the first stage.
            arguments = Bundle().apply {
                putString("\u2b50", pin)
                putParcelable("\u2764\ufe0f", pinScreenConfig)
                putBoolean("\u2728", forceNewPin)
                putString("\ud83d\ude80", firebaseToken)
                putParcelable("\ud83d\ude00", viewConfig)
            }
        }
    }
}

/**
 * Uses the typed lookup on API 33 and later and the deprecated untyped one before it; checkNotNull
 * turns a missing value into IllegalStateException.
 */
@Suppress("DEPRECATION")
private inline fun <reified T : Parcelable> Bundle.requireParcelableCompat(key: String): T =
    checkNotNull(
        if (Build.VERSION.SDK_INT >= 33) getParcelable(key, T::class.java) else getParcelable(key)
    )
