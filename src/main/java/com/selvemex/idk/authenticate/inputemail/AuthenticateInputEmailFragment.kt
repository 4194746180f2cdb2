/*
 * Shows the email form, passes the typed address to the view model for checking, and turns each
 * validation state into field feedback, an error dialog or a workflow event. The view model is
 * created lazily on first access, using the store and creation extras of the owner that
 * ParentFragmentProvider returns. The binding is kept in ViewBindingHolder from onCreateView on.
 * Submitting blocks typing and starts the button spinner, and the validationState observer undoes
 * both for every state.
 */
package com.selvemex.idk.authenticate.inputemail

import ui.components.DDYActionBarAction
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AuthenticateEmailBindingFactory
import com.selvemex.idk.internal.OwnerViewModelStoreGetter
import com.selvemex.idk.internal.ParentFragmentProvider
import com.selvemex.idk.internal.ScrollFormBinding
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelCreationExtrasProvider
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.hideKeyboard
import com.selvemex.idk.internal.isNotBlank
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class AuthenticateInputEmailFragment : BaseViewModelFragment<AuthenticateInputEmailViewModel>() {
    private val bindingHolder = ViewBindingHolder<ScrollFormBinding>()
    /**
     * LazyThreadSafetyMode.NONE skips locking, so this must first be read from a single thread;
     * the owner is resolved once and shared by the store getter and the extras provider.
     */
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE, ParentFragmentProvider(this))
    private val viewModelLazy = createViewModelLazy(
        AuthenticateInputEmailViewModel::class,
        OwnerViewModelStoreGetter(ownerLazy),
        ViewModelCreationExtrasProvider(ownerLazy),
        ViewModelProviderFactory(ViewModelFactory)
    )

    /**
     * Builds the view model with all its constructor defaults, so it takes the SDK login service
     * and the injected logger.
     */
    private object ViewModelFactory : () -> AuthenticateInputEmailViewModel {
        override fun invoke() = AuthenticateInputEmailViewModel()
    }

    override val viewModel: AuthenticateInputEmailViewModel
        get() = viewModelLazy.value
    private fun getBinding() = bindingHolder.getBinding()

    /**
     * The binding is stored before its root is returned, because every later getBinding call reads
     * it from the holder.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AuthenticateEmailBindingFactory(inflater).let {
            bindingHolder.setBinding(it())
            bindingHolder.getBinding().root
        }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        getActionbar()?.let {
            // Title
            it.setTitle(R.string.authenticate_input_email_title)

            // Back
            it.setEndAction1(
                DDYActionBarAction(
                    FontIcon("times-regular"),
                    ActionBarBackListener(this)
                ),
                null
            )
        }

        // These observers are bound to viewLifecycleOwner, so each new view registers them again.
        // Because validationState is LiveData, a newly created view receives the latest stored
        // state straight away and handles it again, but does not send a stored register or login
        // state to the workflow again.
        observeLoginState()
        observeEvents()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        getBinding().inputLayout.focusEditText()
    }

    private fun setupListeners() {
        getBinding().inputLayout.addTextChangedListener { _, _, _, _ ->
            if (getBinding().inputLayout.error?.isNotBlank() == true) {
                getBinding().inputLayout.error = null
            }
        }

        getBinding().button.setOnClickListener { submitEmail() }
    }

    /**
     * Public so RetryAction can run it again; the field text is read on each call, so a retry
     * after an SDK error submits whatever is typed at that moment.
     */
    fun submitEmail() {
        hideKeyboard()
        getBinding().button.startLoading()
        // TYPE_NULL stops keyboard input while the check runs; the validationState observer
        // restores the email input type for every state, including Empty, which the view model
        // sets at once.
        getBinding().inputLayout.inputType = InputType.TYPE_NULL

        val viewModel = this.viewModel
        val email = getBinding().inputLayout.getString()
        viewModel.validateEmail(email)
    }

    private fun observeLoginState() {
        val viewModel = this.viewModel
        // A register or login state held before this view was created came for an earlier view;
        // sending it again would start the login or registration again.
        val earlierState = viewModel.validationState.value
        viewModel.validationState.observe(viewLifecycleOwner) {
            getBinding().button.stopLoading()
            getBinding().inputLayout.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            when (it) {
                is EmailValidationState.RegisterRequired -> {
                    if (it !== earlierState) sendWorkflowEvent(InputEmailEvent.Register(it.email))
                }
                is EmailValidationState.Empty -> {
                    getBinding().inputLayout.error = getString(R.string.authenticate_input_email_empty_error)
                }
                is EmailValidationState.InvalidInput -> {
                    getBinding().inputLayout.error = it.message
                }
                is EmailValidationState.LoginRequired -> {
                    if (it !== earlierState) sendWorkflowEvent(InputEmailEvent.Login(it.loginState, it.email))
                }
                is EmailValidationState.SDKError -> {
                    // The dialog gets RetryAction, which resubmits the form, and
                    // BackPressedListener, which sends InputEmailEvent.Back.
                    showErrorDialog(it.error, RetryAction(this), BackPressedListener(this))
                }
            }
        }
    }

    private fun observeEvents() {
        val events = viewModel.workflowEvents
        events.observe(viewLifecycleOwner) {
            // These events need no handling on this screen.
        }
    }
}
