/*
 * Shows the screen for picking a second-factor authenticator during local login and reports the
 * outcome as workflow events. The view model is built lazily from the authenticators in the
 * fragment arguments plus SDK services. onViewCreated must set the binding before observing,
 * because both observers write to the views. Each Display2FAUiState fully redraws the groups,
 * adapters and click listeners, while a LoginWithAuthenticator state or a back or close action
 * leaves the screen through sendWorkflowEvent. A separate lost-access state, shared with the view
 * model's handler, drives a dialog or opens the account page.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.locallogin.select2fa.Select2FAViewModel
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.DDYListValueItem
import com.selvemex.uicomponents.sdk.list.DDYListGroup2.LabelType
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.BorderedIconStyle.IconSize
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.BorderedIconStyle.RoundedIconStyle
import com.selvemex.idk.internal.SolutionState4 as Select2FAWorkflowEvent
import kotlinx.coroutines.Dispatchers

internal class Select2FAFragment : NavigableViewModelFragment<Select2FAViewModel>(R.layout.idk_fragment_select_2fa) {

    private val bindingHolder = ViewBindingHolder<IdkFragmentSelect2faBinding>()

    /**
     * Shared exit path: it serves as the action-bar back button, onConfirm, the lost-access dialog
     * callback and the cancel button of the unsupported-group error dialog.
     */
    private val backAction: () -> Unit = {
        sendWorkflowEvent(Select2FAWorkflowEvent.SolutionStateLoading)
    }

    /**
     * Returns true after sending the event, so callers that treat the result as handled stop
     * there. It is used by the action-bar close icon and exposed as condition.
     */
    internal val closeAction: () -> Boolean = {
        sendWorkflowEvent(Select2FAWorkflowEvent.SolutionStateEmpty)
        true
    }

    override val condition = closeAction
    override val onConfirm = backAction

    private val binding: IdkFragmentSelect2faBinding get() = bindingHolder.binding

    /**
     * Runs on first access to viewModel. Every collaborator is fetched here, and blocking work is
     * handed Dispatchers.IO. It needs fragment arguments holding the authenticator array;
     * otherwise requireArguments or getAuthenticators throws.
     */
    override val viewModel: Select2FAViewModel by viewModel {
        val authenticators = requireArguments().getAuthenticators()
        val loginService = SelvemexSDK.getInstance().loginService
        val smartCardService = SelvemexSDK.getInstance().smartCardService
        val dispatcher = Dispatchers.IO
        val logger = ServicesInjector.lock.getInstance().logger
        Select2FAViewModel(
            loginService,
            smartCardService,
            authenticators,
            dispatcher,
            logger,
            SelvemexSDK.getInstance(),
            BreadcrumbsLoggingViewModel(logger, Select2FAViewModel::class.java.name),
            ErrorStateHolder()
        )
    }

    private fun setupListeners() = with(binding) {
        // Only raise the lost-access request when no other error is pending
        select2faLostAccessGroup.setOnClickListener {
            viewModel.lostAccessToAuthenticatorHandler.state.compareAndSet(null, ErrorInfo.NoAccess)
        }
    }

    private fun observeViewModel() {
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed.
        // LoginWithAuthenticator ends the screen with a Success event carrying the authenticator
        // and smart-card status. Display2FAUiState redraws the views.
        viewModel.uiState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is LoginWithAuthenticator -> sendWorkflowEvent(
                    Select2FAWorkflowEvent.Success(
                        LoginOutcome.LoginWithAuthenticator(result.authenticator, result.smartCardLoginStatus)
                    )
                )

                is Display2FAUiState -> binding.bindState(result)
            }
        }

        // The handler's state is a flow converted to LiveData so it follows the view lifecycle.
        // Null means no lost-access request is pending.
        viewModel.lostAccessToAuthenticatorHandler.state
            .asLiveData()
            .observe(viewLifecycleOwner) { error ->
                when (error) {
                    null -> {}
                    ErrorInfo.NoAccess -> showLostAccessDialog(R.string.select_2fa_no_access_label, viewModel, backAction)
                    is ErrorInfo.Redirect -> {
                        // The error is cleared once the page is opened. LiveData hands its latest
                        // value to each new view observer, so an uncleared Redirect would open the
                        // page again.
                        openUrl(ACCOUNT_WEBSITE)
                        viewModel.lostAccessToAuthenticatorHandler.clearError()
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Signalled after super so the view model hears of destruction only once the fragment has
        // torn its view down.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before anything else so the view model sees the new view before any observer
        // attaches.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        // Must precede observeViewModel and setupListeners, since both reach the views through
        // binding.
        bindingHolder.binding = IdkFragmentSelect2faBinding.bind(view)
        getActionbar()?.let { actionbar ->
            actionbar.setTitle(R.string.select_2fa_title)
            actionbar.setBackAction { backAction() }
            actionbar.setEndAction1(DDYActionBarAction(FontIcon("times-regular"), { closeAction() }), null)
        }
        observeViewModel()
        setupListeners()
    }

    private fun IdkFragmentSelect2faBinding.bindState(state: Display2FAUiState) {
        // When the unsupported group shows, the message is formatted with the app's own label,
        // read from its application info.
        select2faDescription.text = if (state.unsupportedGroupUiState.isVisible) {
            val context = requireContext()
            getString(
                R.string.select_2fa_unsupported_message,
                context.applicationInfo?.loadLabel(context.packageManager).toString()
            )
        } else {
            getString(R.string.select_2fa_message)
        }
        // Group titles appear only when both groups are present. With only smart cards, for
        // example, labels are NONE and the other group is hidden.
        val groupLabelType = if (state.hasBothGroups) LabelType.TITLE else LabelType.NONE
        smartCardsGroup.labelType = groupLabelType
        otherMethodsGroup.labelType = groupLabelType
        smartCardsGroup.isVisible = state.hasSmartCards
        otherMethodsGroup.isVisible = state.hasOtherMethods
        recoveryBioGroup.isVisible = state.hasRecoveryGroup
        recoverBio.bindRecoverClick(state.recoveryGroupBiometric2fa)
        bindUnsupportedState(state.unsupportedGroupUiState)
        // Fresh adapters and result handlers are built on every state, so both lists always mirror
        // the latest authenticator lists.
        smartCards.setAdapter(TwoFactorItemBinder(state.smartCardsGroupAuthenticators, Select2FAResultHandler(this@Select2FAFragment), this@Select2FAFragment))
        otherMethods.setAdapter(TwoFactorItemBinder(state.otherMethodsGroupAuthenticators, Select2FAResultHandler(this@Select2FAFragment), this@Select2FAFragment))
        select2faLostAccessGroup.isVisible = state.lostAccessForAuthenticatorsGroupVisible
    }

    private fun IdkFragmentSelect2faBinding.bindUnsupportedState(state: UnsupportedGroupUiState) {
        unsupportedAuthenticatorsGroup.isVisible = state.isVisible
        // Both buttons always share one loading state.
        if (state.loadingVisible) {
            unsupportedAuthenticatorContactServiceButton.startLoading()
            unsupportedAuthenticatorAddNewButton.startLoading()
        } else {
            unsupportedAuthenticatorAddNewButton.stopLoading()
            unsupportedAuthenticatorContactServiceButton.stopLoading()
        }
        // The dialog is shown on every bind whose state carries an error. Retry puts a reset
        // unsupported-group state into uiState, then refetches the URLs in viewModelScope so the
        // fetch outlives the view.
        state.error?.let {
            showErrorDialog(
                error = it,
                onRetryClick = {
                    viewModel.uiState.value = viewModel.updateUnsupportedGroup(UnsupportedGroupStateReducer.instance)
                    viewModel.viewModelScope.launch { viewModel.fetchUrls() }
                },
                onCancelClick = backAction
            )
        }
        // Listeners are re-set on each bind so they capture the current links. With no links, or
        // no URL, a click does nothing.
        unsupportedAuthenticatorContactServiceButton.setOnClickListener {
            state.links?.customerSupportURL?.toString()?.let { openUrl(it) }
        }
        unsupportedAuthenticatorAddNewButton.setOnClickListener {
            state.links?.smartCardURL?.toString()?.let { openUrl(it) }
        }
        unsupportedRecoverBio.isVisible = state.hasBiometric2fa
        unsupportedRecoverBio.bindRecoverClick(state.biometric2fa)
        // Without a biometric option, the add-new button takes the filled icon style also used by
        // setIconStyle; with one, it is styled as a secondary button.
        if (!state.hasBiometric2fa) {
            unsupportedAuthenticatorAddNewButton.setStyleAndBackground(
                newStyle = RoundedIconStyle(IconSize.SMALL),
                backgroundColor = ContextCompat.getColor(unsupportedAuthenticatorAddNewButton.context, R.color.ddyListItemIconColor)
            )
        } else {
            unsupportedAuthenticatorAddNewButton.styleSecondaryButton()
        }
    }

    /**
     * The listener is set even when the option is null, and a click then does nothing.
     */
    private fun DDYListValueItem.bindRecoverClick(biometric2faOption: Biometric2faOption?) {
        setOnClickListener {
            biometric2faOption?.let { viewModel.onRecoverClick(it) }
        }
    }

    /**
     * The filled icon style of the 2FA options (and of the add-new button without a biometric
     * option).
     */
    internal fun setIconStyle(listItem: DDYListValueItem) {
        listItem.setStyleAndBackground(
            newStyle = RoundedIconStyle(IconSize.SMALL),
            backgroundColor = ContextCompat.getColor(listItem.context, R.color.ddyListItemIconColor)
        )
    }

    /**
     * Exposes the private extension below to callers that only hold a list item.
     */
    internal fun styleSecondaryButton(listItem: DDYListValueItem) = listItem.styleSecondaryButton()

    private fun DDYListValueItem.styleSecondaryButton() {
        // Secondary styling sets the icon color, background and border color, with the border
        // width taken from a dimension resource.
        iconColor = ContextCompat.getColor(context, R.color.ddySecondaryButtonTextColor)
        setStyleWithBorder(
            newStyle = RoundedIconStyle(IconSize.SMALL),
            backgroundColor = ContextCompat.getColor(context, R.color.ddySecondaryButtonBackgroundColor),
            borderWidth = context.resources.getDimensionPixelSize(R.dimen.ddyBorderWidth),
            borderColor = ContextCompat.getColor(context, R.color.ddySecondaryButtonBorderColor)
        )
    }

    /**
     * On API 33 and later the typed getter is used. Older versions fall back to the deprecated
     * untyped one, hence the suppression and the unchecked cast. A missing array makes
     * checkNotNull throw IllegalStateException, and an empty array gives an empty list.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun Bundle.getAuthenticators(): List<Authenticator> = checkNotNull(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableArray("a", Authenticator::class.java)
        } else {
            getParcelableArray("a")
        }
    ).toList() as List<Authenticator>

    companion object {
        // Opened when the lost-access state becomes Redirect.
        private const val ACCOUNT_WEBSITE = "https://my.account.example"
    }
}
