/*
 * Shows a screen where the user picks a TOTP entry for the authenticator passed in the fragment
 * arguments, and reports the choice or the exit as a workflow event. The view model is built with
 * that authenticator and the TOTP repository. Once the view exists, the fragment observes
 * totpsState and fills two lists, matching entries and other entries. Tapping an entry sends
 * LoginResult.Success, the action bar back action sends LoginResult.Back, and the close icon sends
 * LoginResult.Cancelled. The binding is set in onViewCreated before observing starts, because each
 * list update reads it.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.locallogin.selecttotp.SelectTOTPViewModel
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.TOTPDetails
import com.selvemex.uicomponents.sdk.icon.FontIcon
import kotlinx.coroutines.Dispatchers

internal class SelectTotpFragment : BaseViewModelFragment3<SelectTOTPViewModel>(R.layout.idk_fragment_select_totp) {

    private val totpBinding = BindingHolder<IdkFragmentSelectTotpBinding>()

    /**
     * The explicit Unit makes this lambda a () -> Unit, so it can be returned as onConfirm.
     */
    private val backEvent = {
        sendWorkflowEvent(LoginResult.Cancelled)
        Unit
    }

    override val onConfirm: () -> Unit
        get() = backEvent

    /**
     * Returns true after sending Back, which fits the () -> Boolean type of condition; a missing
     * login method argument is passed on as null.
     */
    internal val selectEvent = {
        sendWorkflowEvent(LoginResult.Back(getAuthenticator(), requireArguments().getSerializable(ARGS_LOGIN_METHOD) as LoginMethod?))
        true
    }
    override val condition: () -> Boolean
        get() = selectEvent

    /**
     * The factory runs when the view model is first created and reads the authenticator from the
     * arguments at that point, so the arguments must already be in place.
     */
    override val viewModel: SelectTOTPViewModel by viewModels(factoryProducer = ViewModelFactoryProducer {
        val authenticator = getAuthenticator()
        val totpRepository = RepositoriesInjector.getInstance().totpRepository
        val logger = ServicesInjector.lock.getInstance().logger
        SelectTOTPViewModel(
            authenticator,
            totpRepository,
            Dispatchers.IO,
            logger,
            BreadcrumbsLoggingViewModel(logger, SelectTOTPViewModel::class.java.name)
        )
    })

    fun getBinding(): IdkFragmentSelectTotpBinding {
        return totpBinding.binding
    }

    fun observeViewModel() {
        // Only TotpMatches fills the lists; every other state leaves the screen as it is.
        viewModel.totpsState.observe(viewLifecycleOwner) { totpState ->
            when (totpState) {

                is TotpMatches -> {
                    fillList(totpState.matchingTOTPs, totpState.otherTOTPs)
                }
                else -> { }
            }
        }
    }

    fun getAuthenticator(): Authenticator {
        // Throws IllegalStateException when the arguments hold no authenticator under this key;
        // requireArguments throws when the fragment has no arguments at all.
        return checkNotNull(requireArguments().parcelable<Authenticator>(ARGS_AUTHENTICATOR))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The create event is sent before the base class handles the view, while onDestroyView
        // sends the destroy event after the base call.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        totpBinding.binding = IdkFragmentSelectTotpBinding.bind(view)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        getActionbar()?.apply {
            setTitle(getString(R.string.login_select_totp_title))
            setBackAction {
                selectEvent()
            }
            setEndAction1(DDYActionBarAction(FontIcon("times-regular")) {
                backEvent()
            }, null)
        }
        // The authenticator's name is inserted into the message text through createBoldSpannable.
        getBinding().selectTotpMessage.text = context?.createBoldSpannable(R.string.login_select_totp_message, getAuthenticator().name)

        getBinding().innerScroll.isNestedScrollingEnabled = true
        observeViewModel()
    }

    fun fillList(
        matchingTOTPs: List<TOTPDetails>,
        otherTOTPs: List<TOTPDetails>
    ) {
        // A list and its container are shown only when that list has entries, so with no entries
        // at all this method shows neither container.
        if (matchingTOTPs.isNotEmpty()) {
            getBinding().selectTotpMatchingRecyclerView.setAdapter(
                TotpListItemBinder(matchingTOTPs) { item ->
                    sendWorkflowEvent(LoginResult.Success(item, viewModel.authenticator, requireArguments().getSerializable(ARGS_LOGIN_METHOD) as LoginMethod?))
                }
            )
            getBinding().selectTotpMatchingContainer.show()
        }
        if (otherTOTPs.isNotEmpty()) {
            getBinding().selectTotpOthersRecyclerView.setAdapter(
                TotpListItemBinder(otherTOTPs) { item ->
                    sendWorkflowEvent(LoginResult.Success(item, viewModel.authenticator, requireArguments().getSerializable(ARGS_LOGIN_METHOD) as LoginMethod?))
                }
            )
            getBinding().selectTotpOtherContainer.show()
        }

        // Section titles are shown only when both lists have entries; for example, 2 matching and
        // 0 other entries show the matching list with no title.
        if (otherTOTPs.isNotEmpty() && matchingTOTPs.isNotEmpty()) {
            getBinding().selectTotpMatchingTitle.show()
            getBinding().selectTotpOthersTitle.show()
        }
    }

    companion object {
        /**
         * Bundle keys for the authenticator and login method arguments.
         */
        private const val ARGS_AUTHENTICATOR = "a"
        private const val ARGS_LOGIN_METHOD = "b"
    }
}
