/*
 * Shows the screen that obtains a push-notification token and reports the outcome as a
 * WorkflowEvent. Tapping the confirm button goes through NotificationPermissionHelper, whose two
 * actions both ask FirebaseTokenViewModel for the token. The view observes tokenState: it spins
 * the button while Loading, shows a retry dialog on Failed and sends Success with the token on
 * Confirmed. The action bar close button calls showDefaultConfirmDialog, and onConfirm leads to
 * WorkflowEvent.Continue. Titles, texts and the icon come from the ConfirmedScreen argument, which
 * must be present before the view model or view is first used.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken

import ui.components.DDYActionBarAction
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ScrollView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BindingHolder
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.ConfirmedScreen
import com.selvemex.idk.internal.DialogContent
import com.selvemex.idk.internal.ListScreenBinding
import com.selvemex.idk.internal.NotificationPermissionHelper
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.DDYListGroup
import com.selvemex.uicomponents.sdk.list.DDYListItem
import dialog.MessageDialog

internal class RegisterConfirmedFragment : CancelableFragment<FirebaseTokenViewModel>(
    R.layout.idk_fragment_register_confirmed,
) {

    private val bindingHolder = BindingHolder<ListScreenBinding>()

    private val binding get() = bindingHolder.binding

    private val actionHandler = NotificationPermissionHelper(this)

    /**
     * Re-read from the arguments on every access; requireArguments throws if no arguments are set,
     * and checkNotNull throws IllegalStateException if the entry is missing.
     */
    private val viewConfig: ConfirmedScreen
        get() {
            val bundle = requireArguments()
            // API 33 added the typed getParcelable overload; older levels use the deprecated
            // untyped call, which is why the result is cast below.
            val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("✨", ConfirmedScreen::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("✨")
            }
            return checkNotNull(parcelable) as ConfirmedScreen
        }

    /**
     * Confirming goes through continueAction to WorkflowEvent.Continue, which carries no token.
     */
    override val onConfirm: () -> Unit = { continueAction() }

    private fun continueAction() {
        viewModel.launchOnCancel()
        sendWorkflowEvent(WorkflowEvent.Continue)
    }

    override val condition: () -> Boolean
        get() = AlwaysFalse

    private object AlwaysFalse : () -> Boolean {
        override fun invoke(): Boolean = false
    }

    /**
     * The factory runs only when the view model is first created and reads viewConfig at that
     * point, so the arguments must already be set; the breadcrumbs logger is tagged with the view
     * model's class name.
     */
    override val viewModel: FirebaseTokenViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            val logger = ServicesInjector.lock.getInstance().logger
            FirebaseTokenViewModel(
                viewConfig,
                SelvemexSDK.getInstance().loginService,
                logger,
                BreadcrumbsLoggingViewModel(
                    logger,
                    FirebaseTokenViewModel::class.java.name,
                ),
            )
        },
    )

    /**
     * As a getter, this builds a new DialogContent from viewConfig on each access; the confirm
     * button gets the destructive style.
     */
    override val dialogContent: DialogContent get() = DialogContent(
        titleRes = R.string.cancel_upload_dialog_title,
        messageRes = viewConfig.cancelMessageRes,
        icon = FontIcon(viewConfig.tag),
        positiveTextRes = R.string.common_confirm,
        negativeTextRes = R.string.cancel_upload_dialog_go_back,
        positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE,
    )

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    @SuppressWarnings("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // BindViews throws if any expected view is missing, so the code below can use binding
        // without null checks.
        bindingHolder.binding = BindViews(view)()
        getActionbar()?.apply {
            setTitle(getString(viewConfig.titleRes))

            setEndAction1(
                DDYActionBarAction(
                    FontIcon("times-regular"),
                    actionListener = { showDefaultConfirmDialog() },
                ),
                null,
            )
        }
        binding.firstItem.label = getText(viewConfig.upperTextRes)
        binding.thirdItem.label = getText(viewConfig.lowerTextRes)

        binding.secondItem.label = getText(viewConfig.pushTextRes)
        // The push-notification row is shown only on API 33 and up, where notification permission
        // is requested at runtime.
        binding.secondItem.isVisible = Build.VERSION.SDK_INT >= 33

        // Bound to viewLifecycleOwner, so a recreated view receives the latest state again: a
        // stored Failed reopens the error dialog, and a stored Confirmed sends Success a second
        // time.
        viewModel.tokenState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is FirebaseTokenState.Loading -> {
                    binding.confirmButton.startLoading()
                }

                is FirebaseTokenState.Failed -> {
                    binding.confirmButton.stopLoading()

                    // Try again calls launchOnConfirm directly and does not go through the
                    // permission helper; Cancel ends the step with Continue and no token.
                    MessageDialog(
                        context = requireContext(),
                        title = getString(R.string.register_confirmed_error_dialog_title),
                        message = getString(R.string.register_confirmed_error_dialog_message),
                        icon = FontIcon("app-notifications-slash"),
                        buttons = listOf(
                            MessageDialog.DialogButton(
                                label = getString(R.string.common_try_again),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = { viewModel.launchOnConfirm() },
                            ),
                            MessageDialog.DialogButton(
                                label = getString(R.string.common_cancel),
                                style = MessageDialog.ButtonStyle.SECONDARY,
                                onClick = { sendWorkflowEvent(WorkflowEvent.Continue) },
                            ),
                        ),
                    ).show()
                }

                is FirebaseTokenState.Confirmed -> {
                    binding.confirmButton.stopLoading()
                    // The token is handed on as the solution of Success.
                    sendWorkflowEvent(WorkflowEvent.Success(state.firebaseToken))
                }
            }
        }

        binding.confirmButton.setOnClickListener {
            // Both actions start the same token request, so a fetch begins whichever one the
            // helper invokes.
            actionHandler.requestPermission(RefreshTokenAction(this), RefreshTokenFallbackAction(this))
        }
    }

    private class RefreshTokenFallbackAction(private val fragment: RegisterConfirmedFragment) : () -> Unit {
        override fun invoke() {
            fragment.viewModel.launchOnConfirm()
        }
    }

    private class RefreshTokenAction(private val fragment: RegisterConfirmedFragment) : () -> Unit {
        override fun invoke() {
            fragment.viewModel.launchOnConfirm()
        }
    }

    /**
     * Looks up each required child in a fixed order, and id always holds the last ID tried, so the
     * error names the first missing view; for example, if the group is present but the message
     * item is absent, it reports register_confirmed_message_list_item.
     */
    private class BindViews(private val view: View) : () -> ListScreenBinding {
        override fun invoke(): ListScreenBinding {
            var id = R.id.register_confirmed_list_group
            // The list group is checked for presence only and is not kept in the binding.
            if (ViewBindings.findChildViewById<DDYListGroup>(view, id) != null) {
                id = R.id.register_confirmed_message_list_item
                val firstItem = ViewBindings.findChildViewById<DDYListItem>(view, id)
                if (firstItem != null) {
                    id = R.id.register_confirmed_push_notifications_list_item
                    val secondItem = ViewBindings.findChildViewById<DDYListItem>(view, id)
                    if (secondItem != null) {
                        id = R.id.register_confirmed_secure_account_button
                        val confirmButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, id)
                        if (confirmButton != null) {
                            id = R.id.register_confirmed_secure_account_list_item
                            val thirdItem = ViewBindings.findChildViewById<DDYListItem>(view, id)
                            if (thirdItem != null) {
                                // The root view itself must be a ScrollView, otherwise this cast
                                // throws ClassCastException.
                                return ListScreenBinding(
                                    view as ScrollView,
                                    firstItem,
                                    secondItem,
                                    confirmButton,
                                    thirdItem,
                                )
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
