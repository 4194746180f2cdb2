/*
 * Adapts the shared terms screen to updated terms during authentication by supplying its view
 * model, strings and callbacks. The view model comes from a store owned by a flow created for the
 * parent fragment, and it is built by a fixed factory. The action-bar icon, onConfirm, the default
 * confirm dialog and the Log out button in the not-accepted dialog all end in onErrorDismissed,
 * which logs out and then emits Cancelled.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.workflow.authenticate.updateterms.UpdateTermsViewModel
import com.selvemex.idk.workflow.generic.terms.TermsFragment
import com.selvemex.idk.workflow.generic.terms.TermsViewModel
import com.selvemex.sdk.LoginState
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

/**
 * Screen asking the user to accept updated terms and conditions.
 *
 * Returns [AuthenticatorResult.Success] with variants of [AuthenticateSolution]:
 * - [AuthenticateSolution.LoginResult]
 * - [AuthenticateSolution.Skipped]
 *
 * Returns [AuthenticatorResult.Cancelled] after the user logs out.
 *
 * Returns [AuthenticatorResult.Failure] if the user presses back.
 */
internal class UpdateTermsFragment : TermsFragment() {

    /**
     * Creates a new UpdateTermsViewModel on each call. It serves as the factory wrapped for
     * viewModelLazy below.
     */
    object UpdateTermsViewModelFactory : () -> ViewModel {
        override fun invoke(): ViewModel = UpdateTermsViewModel()
    }

    /**
     * Resolves viewModelLazy on the first read, and later reads return the same instance.
     */
    override val viewModel: TermsViewModel
        get() = viewModelLazy.value

    /**
     * A back press emits Failure and reports true through backPressedAction.
     */
    override val condition: () -> Boolean
        get() = backPressedAction

    override val onConfirm: () -> Unit
        get() = logoutAction

    override val titleResId: Int = R.string.terms_and_conditions_message

    override val formatResId: Int = R.string.terms_and_conditions_terms_and_policy

    override fun showDefaultConfirmDialog() = logoutAction()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getActionbar()?.apply {
            setTitle(R.string.terms_and_conditions_title)
            setEndAction1(
                DDYActionBarAction(FontIcon("sign-out-regular")) {
                    logoutAction()
                },
                null
            )
        }
    }

    override fun onErrorDismissed() {
        // Logout runs before the event is sent, so the session has ended by the time the workflow
        // receives Cancelled.
        viewModelLazy.value.loginService.logout()
        sendWorkflowEvent(AuthenticatorResult.Cancelled)
    }

    override fun onLoginState(loginState: LoginState?) {
        // A non-null login state is wrapped in LoginResult with a null second argument, and a null
        // state is reported as Skipped.
        loginState?.let {
            sendWorkflowEvent(
                AuthenticatorResult.Success(
                    AuthenticateSolution.LoginResult(it, null)
                )
            )
        } ?: run {
            sendWorkflowEvent(AuthenticatorResult.Success(AuthenticateSolution.Skipped))
        }
    }

    override fun onValidationFailed() {
        // When the fragment has no context, no dialog is shown and nothing is emitted.
        context?.let {
            val title = getString(R.string.terms_and_conditions_no_accepted_dialog_title)
            val alertDialog = MessageDialog(
                context = it,
                title = title,
                icon = FontIcon("file-check"),
                message = getString(R.string.terms_and_conditions_no_accepted_dialog_message),
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_ok),
                        MessageDialog.ButtonStyle.PRIMARY
                    ),
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_log_out),
                        MessageDialog.ButtonStyle.SECONDARY
                    ) {
                        // Choosing Log out in this dialog takes the same path as the action-bar
                        // icon.
                        onErrorDismissed()
                    }
                )
            )
            alertDialog.show()
        }
    }


    private val logoutAction = { onErrorDismissed() }

    private val backPressedAction = {
        sendWorkflowEvent(AuthenticatorResult.Failure)
        true
    }

    /**
     * This must stay declared before viewModelLazy, because property initializers run in order and
     * viewModelLazy captures this owner while it is being built.
     */
    private val viewModelOwner = FlowFactory.createFlow(ParentFragmentProvider(this), LazyThreadSafetyMode.NONE)

    /**
     * The store and the creation extras both come from the same owner, so the view model is scoped
     * to that flow rather than to this fragment.
     */
    private val viewModelLazy = createViewModelLazy(
        viewModelClass = UpdateTermsViewModel::class,
        storeProducer = OwnerViewModelStoreGetter(viewModelOwner),
        extrasProducer = ViewModelCreationExtrasProvider(viewModelOwner),
        factoryProducer = ViewModelProviderFactory(UpdateTermsViewModelFactory),
    )
}
