/*
 * Drives the smart card creation screen. On a fresh view it posts Loading and asks the view model
 * to create a card; OnSmartCardCreatedAction and OnSmartCardErrorAction turn the result into
 * CreationState values on uiState. observeViewModelEvents renders each state as a loading spinner,
 * the finished card with a continue button, or one of three dialogs (device not supported, generic
 * error, key pair not created). Subclasses supply args, navigation and resetScreen. Everything
 * that touches binding needs onViewCreated to have assigned it first.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.transition.TransitionManager
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AuthenticateSmartCardBinding
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.IntroEvent
import com.selvemex.idk.internal.NotificationPermissionHelper
import com.selvemex.idk.internal.SmartCardCreationCompleteAction
import com.selvemex.idk.internal.SmartCardCreationInfo
import com.selvemex.idk.internal.SmartCardCreationSubmitAction
import com.selvemex.idk.internal.SmartCardIconFactory
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.internal.toDescription
import com.selvemex.idk.internal.toIcon
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import dialog.MessageDialog

internal abstract class SmartCardCreationFragment :
    CancelableFragment<SmartCardCreationViewModel>(R.layout.idk_fragment_smartcard_creation) {

    /**
     * The binding is assigned only in onViewCreated, so the binding getter and every method using
     * it depend on that call having already run.
     */
    private val viewBindingHolder = ViewBindingHolder<AuthenticateSmartCardBinding>()
    /**
     * In this class it is used only to decide whether the notification warning is shown.
     */
    private val viewLifecycleHelper = NotificationPermissionHelper(this)

    /**
     * Supplies the card name and type for display and dialog text, and the pin that is passed on
     * when navigating forward.
     */
    abstract val args: SmartCardCreationInfo

    private val binding: AuthenticateSmartCardBinding
        get() = viewBindingHolder.binding

    /**
     * Lazy because requireContext throws while the fragment is detached; the colour is first
     * resolved from view callbacks, when a context exists.
     */
    private val textColor: Int by lazy {
        requireContext().getColor(R.color.ddyTextPrimaryColor)
    }
    /**
     * Confirming through the cancel flow resets the screen via the subclass's resetScreen.
     */
    final override val onConfirm: () -> Unit
        get() = resetScreenAction
    final override val condition: (() -> Boolean) = { false }

    /**
     * Kept as a property so that onConfirm and CancelKeyGenerationAction share one lambda; it
     * calls resetScreen at invoke time, so subclass overrides apply.
     */
    internal val resetScreenAction: () -> Unit = { resetScreen() }

    abstract fun navigateToNext(smartCardEvent: IntroEvent.SmartCardCreated)
    abstract fun navigateBack()
    
    /**
     * Moves from the loading look to the finished look. The continue listener is attached before
     * the button fades in, and it captures this card for navigateToNext.
     */
    fun showSmartCard(smartCard: SmartCard) {
        binding.primaryButton.setOnClickListener { onContinueClick(this, smartCard, it) }
        binding.smartCardItem.iconColor = textColor
        binding.smartCardItem.setIcon(smartCard.type.toIcon())
        binding.smartCardItem.stopLoading()
        setHeaderText(getString(R.string.smartcard_creation_header_done))
        binding.primaryButton.stopLoading()
        binding.primaryButton.fadeIn()
    }

    abstract fun resetScreen()

    fun setHeaderText(text: String?) {
        // Starting the delayed transition before changing the text animates the change; null or
        // empty text hides the view, which is what Loading relies on when it passes null.
        TransitionManager.beginDelayedTransition(binding.container)
        binding.messageText.text = text
        binding.messageText.isVisible = !text.isNullOrEmpty()
    }

    /**
     * Show a dialog with a message that the SmartCard is not supported on this device. It then
     * allows for the user to navigate to the previous screen.
     */
    fun showDeviceNotSupportedDialog(): Unit? {
        // Returns null and shows nothing when the fragment has no context; returns Unit once the
        // dialog is shown.
        val context = context ?: return null

        // As an expression this when must cover every SmartCard.Type, so adding a type without a
        // description fails to compile.
        val cardTypeDescription = when (args.type) {
            SmartCard.Type.PERSONAL_LEVEL_0 ->
                context.getString(R.string.smartcard_personal_level0_description_non_specific)
            SmartCard.Type.PERSONAL_LEVEL_3 ->
                context.getString(R.string.smartcard_personal_level3_description_non_specific)
            SmartCard.Type.PERSONAL_LEVEL_4 ->
                context.getString(R.string.smartcard_personal_level4_description_non_specific)
            SmartCard.Type.BUSINESS_LEVEL_3 ->
                context.getString(R.string.smartcard_business_level3_description_non_specific)
            SmartCard.Type.BUSINESS_LEVEL_4 ->
                context.getString(R.string.smartcard_business_level4_description_non_specific)
            SmartCard.Type.PROFESSIONAL_LEVEL_3 ->
                context.getString(R.string.smartcard_professional_level3_description_non_specific)
            SmartCard.Type.PROFESSIONAL_LEVEL_4 ->
                context.getString(R.string.smartcard_professional_level4_description_non_specific)
        }

        val title = getString(R.string.smartcard_creation_device_not_supported_error_title)
        val icon = SmartCardIconFactory.createSmartCardIcon(
            title,
            "getString(R.string.smart\u2026ot_supported_error_title)",
            "mobile-slash",
            null,
            2,
            null
        )
        val message = getString(
            R.string.smartcard_creation_device_not_supported_error_description,
            cardTypeDescription
        )

        // Using this var to capture the dialog itself to be able to dismiss from the button click
        // listener
        var dialog: MessageDialog? = null

        val primaryButton = DDYButtonPrimary(context).apply {
            // The contact-customer-service button dismisses the dialog and resets the screen. The
            // captured dialog variable is read at click time, after the assignment below has made
            // it non-null.
            setupAsContactCustomerService(context, this) {
                dialog?.dismiss()
                resetScreen()
            }
        }

        val secondaryButton = DDYButtonSecondary(context).apply {
            text = getString(R.string.smartcard_creation_device_not_supported_cancel_error)
            // Cancel dismisses the dialog and navigates back through onDialogDismissClick; the
            // dialog is likewise read only when the click happens.
            setOnClickListener { onDialogDismissClick(dialog, this@SmartCardCreationFragment, it) }
        }

        // Assigned before show so that both button handlers can reach the shown instance.
        dialog = MessageDialog(
            context,
            title,
            icon,
            message,
            emptyList(),
            listOf(primaryButton, secondaryButton)
        )
        dialog.show()
        return Unit
    }

    fun observeViewModelEvents() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed. Because
        // LiveData hands its latest value to a new observer, a recreated view re-renders the last
        // state.
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is CreationState.Loading -> {
                    // The header is hidden first, the card icon starts its loading animation, and
                    // then the loading text is set.
                    setHeaderText(null)
                    binding.smartCardItem.iconColor = textColor
                    binding.smartCardItem.startLoading()
                    setHeaderText(getString(R.string.smartcard_creation_header_loading))
                }
                is CreationState.SmartCardSuccess -> showSmartCard(uiState.smartCard)
                is CreationState.SmartCardFailure -> {
                    // Only a failure that carries DeviceNotSupported takes the device dialog path.
                    // Any other error stops the loading state and shows the shared error dialog,
                    // with SmartCardCreationSubmitAction for retry and
                    // SmartCardCreationCompleteAction for cancel.
                    if (uiState == CreationState.SmartCardFailure(SelvemexSDKError.DeviceNotSupported)) {
                        showDeviceNotSupportedDialog()
                    } else {
                        val error = uiState.selvemexError
                        binding.smartCardItem.stopLoading()
                        showErrorDialog(
                            fragment = this,
                            error = error,
                            onRetryClick = SmartCardCreationSubmitAction(this),
                            onCancelClick = SmartCardCreationCompleteAction(this)
                        )
                    }
                }
                is CreationState.KeyPairNotCreated -> {
                    val error = uiState.selvemexError
                    // Loading stops before the context check, so a detached fragment still stops
                    // its spinner but returns from the observer without showing a dialog.
                    binding.smartCardItem.stopLoading()

                    val context = context ?: return@observe

                    val title = getString(R.string.smartcard_creation_failed_title)

                    // Try again runs RetryKeyGenerationAction, which logs and restarts creation;
                    // Cancel runs CancelKeyGenerationAction, which logs and resets the screen.
                    // Both receive the error so it can be attached to the logged failure.
                    MessageDialog(
                        context = context,
                        title = title,
                        icon = SmartCardIconFactory.createSmartCardIcon(
                            title,
                            "getString(R.string.smart\u2026rd_creation_failed_title)",
                            "exclamation-circle",
                            null,
                            2,
                            null
                        ),
                        message = getString(R.string.smartcard_creation_error_message),
                        buttons = listOf(
                            MessageDialog.DialogButton(
                                label = getString(R.string.common_try_again),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = RetryKeyGenerationAction(
                                    this@SmartCardCreationFragment,
                                    error
                                )
                            ),
                            MessageDialog.DialogButton(
                                label = context.getString(R.string.common_cancel),
                                style = MessageDialog.ButtonStyle.SECONDARY,
                                onClick = CancelKeyGenerationAction(this, error)
                            )
                        )
                    ).show()
                }
            }
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()

        // Dispatched after super.onDestroyView, so the view model's breadcrumb logger records that
        // the view has been torn down.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super.onViewCreated, so the breadcrumb logger records creation before
        // any base-class view setup runs.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)

        // This must come before every binding access below, including the observer registration.
        viewBindingHolder.binding = ViewBindingFactory(view)()

        getActionbar()?.title = getString(R.string.smartcard_creation_navigation)
        binding.smartCardItem.label = args.name
        binding.smartCardItem.description =
            args.type.toDescription(context = requireContext())
        // The warning is shown only when notification permission is missing.
        binding.warningAlert.isVisible = !viewLifecycleHelper.hasNotificationPermission()

        observeViewModelEvents()

        // Only a fresh view starts creation. A recreated one (savedInstanceState non-null) starts
        // no second request and relies on whatever state uiState already holds.
        if (savedInstanceState == null) {
            viewModel.uiState.postValue(CreationState.Loading)

            // Create the smart card; errors are delivered to the error callback.
            viewModel.createSmartCard(
                OnSmartCardCreatedAction(viewModel),
                OnSmartCardErrorAction(viewModel)
            )
        }
    }

    /**
     * Binds to the already inflated layout view and does not inflate a new one.
     */
    private class ViewBindingFactory(
        val view: View
    ) : Function0<AuthenticateSmartCardBinding> {
        override fun invoke(): AuthenticateSmartCardBinding = AuthenticateSmartCardBinding.bind(view)
    }

    companion object {
        private fun onContinueClick(
            fragment: SmartCardCreationFragment,
            smartCard: SmartCard,
            view: View
        ) {
            // Bundles the created card with the pin from args into the event that the subclass
            // navigates with.
            fragment.navigateToNext(IntroEvent.SmartCardCreated(
                smartCard = smartCard,
                pin = fragment.args.pin
            ))
        }

        private fun onDialogDismissClick(
            dialog: MessageDialog?,
            fragment: SmartCardCreationFragment,
            view: View
        ) {
            // The dialog is dismissed before navigating back so that it does not outlive the
            // screen it belongs to.
            dialog?.dismiss()
            fragment.navigateBack()
        }
    }
}
