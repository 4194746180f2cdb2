/*
 * Shows a remote-login screen for a required product, driven by a CERRequiredProductViewModel
 * built from the URLLoginPayload in the fragment arguments. onCreateView inflates the layout,
 * checks it and stores a WarningContentBinding through the base class's bindingHolder.
 * setUpLifecycleObservers reads that binding, so it needs onCreateView to have run first. It wires
 * the accept button and observes three streams: loading and UI state, distinct result states
 * rendered by StateObserver, and workflow events passed to sendWorkflowEvent. The arguments must
 * hold the payload under ARG_LOGIN_PAYLOAD, as newInstance sets, or the first view-model access
 * fails.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginFragment
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginResult
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginState
import com.selvemex.idk.workflow.remotelogin.cer.requiredproduct.CERRequiredProductViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

internal class RequiredProductFragment : RemoteLoginFragment<CERRequiredProductViewModel, WarningContentBinding>() {

    /**
     * Created on first access through a factory that wires in the SDK and injector singletons. The
     * factory ignores modelClass and casts the result unchecked. Building it reads loginPayload,
     * which triggers that lazy read.
     */
    override val viewModel: CERRequiredProductViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CERRequiredProductViewModel(
                    AuthorizationInfoFormatter(resources),
                    loginPayload,
                    SelvemexSDK.getInstance().authorizationService,
                    RepositoriesInjector.getInstance().smartCardRepository,
                    ImageFetchedImpl(),
                    RepositoriesInjector.getInstance().authRepository,
                    SelvemexSDK.getInstance().loginService,
                    SdkFeatureFlagChecker(SelvemexSDK.getInstance()),
                    ServicesInjector.lock.getInstance().logger,
                ) as T
        }
    }

    /**
     * Read once, on first use. On API 33 and up the typed getParcelable is used, and below that
     * the deprecated untyped one. checkNotNull throws IllegalStateException when the argument is
     * missing, for example if the fragment was created without newInstance.
     */
    private val loginPayload: URLLoginPayload by lazy {
        val arguments = requireArguments()
        val payload: URLLoginPayload? = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("login payload", URLLoginPayload::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable("login payload")
        }
        checkNotNull(payload)
    }

    /**
     * Login-cancel texts with a destructive confirm button and a sign-out icon, supplied through
     * the base class's dialogContent property.
     */
    override val dialogContent: DialogContent = DialogContent(
        titleRes = R.string.cancel_upload_dialog_title,
        messageRes = R.string.cancel_workflow_dialog_login_message,
        positiveTextRes = R.string.common_confirm,
        negativeTextRes = R.string.cancel_upload_dialog_go_back,
        positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE,
        icon = FontIcon("sign-out"),
    )

    /** The screen's views, held by the base class's binding holder. */
    internal var viewBinding: WarningContentBinding by bindingHolder

    override fun setUpLifecycleObservers() {
        observeViewModel()

        // Clicking accept copies any pending purchase event into mutableState; with none pending,
        // the click does nothing.
        viewBinding.primaryButton.setOnClickListener {
            val model = viewModel
            val acceptEvent = model.pendingPurchase
            if (acceptEvent != null) {
                model.mutableState.value = acceptEvent
            }
        }

        // State handling
        viewModel.distinctLoadingState.observe(viewLifecycleOwner) { uiState ->
            if (uiState.loadingVisible) {
                // While loading, the loading screen covers contentContainer and title resource 0
                // is passed instead of the product title.
                showDefaultLoadingScreen(this, viewBinding.contentContainer)
                setActionbarTitle(0)
            } else {
                setActionbarTitle(R.string.cer_required_product_title)
                hideLoadingScreen()
            }

            // The logo view is shown only when a requester logo exists. setRequesterLogo below
            // then gets the same view, its container and the divider.
            with(viewBinding.warningIcon) {
                val visibility = when {
                    uiState.hasRequesterLogo -> View.VISIBLE
                    else -> View.GONE
                }
                this.visibility = visibility
            }

            setRequesterLogo(
                requesterLogo = uiState.requesterLogo,
                showBackgroundDivider = uiState.isRequesterLogoBackgroundVisible,
                requesterLogoView = viewBinding.warningIcon,
                requesterLogoContainer = viewBinding.footerContainer,
                requesterLogoBackgroundDivider = viewBinding.sectionSeparator,
            )

            // The description text, its visibility and the accept button's visibility are all
            // refreshed on every emission of the loading state.
            viewBinding.messageText.text = uiState.description
            viewBinding.messageText.isVisible = uiState.hasDescription
            viewBinding.primaryButton.isVisible = uiState.acceptInvitationVisible
        }

        // distinctUntilChanged stops an equal consecutive result from rendering again. For
        // example, a second DismissedState in a row does not open another expired dialog.
        viewModel.resultStateLiveData
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, StateObserver(this))

        // Every workflow event is forwarded, unlike the result stream, which drops consecutive
        // duplicates.
        viewModel.state.observe(viewLifecycleOwner) { event ->
            sendWorkflowEvent(event)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is stored before the root is returned, because the observers and
        // StateObserver reach all views through viewBinding.
        viewBinding = inflateBinding(inflater, container)
        return viewBinding.rootView
    }

    /**
     * Each id is put in missingId before its lookup, so the final exception names the first view
     * that was absent. The root is cast to FrameLayout once the first child is found, and it fills
     * two of the binding's constructor slots.
     */
    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): WarningContentBinding {
        val view = inflater.inflate(R.layout.idk_fragment_cer_required_product, container, false)
        var missingId = R.id.accept_invitation_button
        val primaryButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, missingId)
        if (primaryButton != null) {
            val rootLayout = view as FrameLayout
            missingId = R.id.description
            val messageText = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (messageText != null) {
                missingId = R.id.divider
                val divider = ViewBindings.findChildViewById<View>(view, missingId)
                if (divider != null) {
                    missingId = R.id.error_alert
                    val warningAlert = ViewBindings.findChildViewById<DDYWarningAlert>(view, missingId)
                    if (warningAlert != null) {
                        missingId = R.id.requester_logo
                        val iconImage = ViewBindings.findChildViewById<ImageView>(view, missingId)
                        if (iconImage != null) {
                            missingId = R.id.requester_logo_container
                            val footerContainer = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                            if (footerContainer != null) {
                                missingId = R.id.retry_button
                                val linkButton = ViewBindings.findChildViewById<DDYTextLinkButtonS>(view, missingId)
                                if (linkButton != null) {
                                    return WarningContentBinding(
                                        rootLayout,
                                        primaryButton,
                                        rootLayout,
                                        messageText,
                                        divider,
                                        warningAlert,
                                        iconImage,
                                        footerContainer,
                                        linkButton,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName gives the id's package:type/name
        // form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * The view model reads the payload under this key.
         */
        private const val ARG_LOGIN_PAYLOAD = "login payload"

        /**
         * Stores the payload under the same key that loginPayload reads, so its checkNotNull
         * passes.
         */
        fun newInstance(payload: URLLoginPayload): RequiredProductFragment =
            RequiredProductFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_LOGIN_PAYLOAD, payload) }
            }
    }

    /**
     * Renders each distinct result state. Idle hides the error alert and retry button. SDKError
     * shows them with the mapped title and code. DismissedState hides them and opens an
     * expired-request dialog. Any other result leaves the views unchanged.
     */
    private class StateObserver(private val fragment: RequiredProductFragment) :
        (RemoteLoginResult) -> Unit {
        override fun invoke(state: RemoteLoginResult) = render(state)

        private fun render(state: RemoteLoginResult) {
            when (state) {
                RemoteLoginResult.IdleState -> {
                    fragment.viewBinding.nfcWarningAlert.hide()
                    fragment.viewBinding.secondaryButton.hide()
                }

                is RemoteLoginResult.SDKError -> {
                    fragment.viewBinding.nfcWarningAlert.show()
                    fragment.viewBinding.secondaryButton.show()

                    // getErrorMessage supplies the title and code, while the body of this alert is
                    // always the fixed unable-to-load string.
                    val errorMessage = fragment.getErrorMessage(state.error)
                    fragment.viewBinding.nfcWarningAlert.apply {
                        title = errorMessage.title
                        text = fragment.getString(R.string.product_purchase_unable_to_load)
                        errorCode = fragment.getString(R.string.common_error_code, errorMessage.errorCode)
                    }

                    // The retry listener is set again on each error state and passes the current
                    // night-mode flag to retryWithState.
                    fragment.viewBinding.secondaryButton.setOnClickListener {
                        fragment.viewModel.retryWithState(fragment.requireContext().isNightMode())
                    }
                }

                RemoteLoginResult.DismissedState -> {
                    fragment.viewBinding.nfcWarningAlert.hide()
                    fragment.viewBinding.secondaryButton.hide()

                    val context = fragment.requireContext()
                    val title = fragment.getString(R.string.common_smart_card_error_request_expired_title)
                    val message = fragment.getString(R.string.authenticate_unlock_request_expired_message_no_retry)
                    val okText = fragment.getString(R.string.common_ok)

                    // The expired dialog has a single OK button whose click calls refresh on the
                    // view model.
                    MessageDialog(
                        context,
                        title,
                        FontIcon("history-reverse"),
                        message,
                        listOf(
                            MessageDialog.DialogButton(
                                label = okText,
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = { fragment.viewModel.refresh() },
                            ),
                        ),
                    )
                        .show()
                }

                else -> Unit
            }
        }
    }
}
