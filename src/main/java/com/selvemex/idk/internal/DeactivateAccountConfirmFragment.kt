/*
 * Runs the screen where the user enters a code to confirm account deactivation. The view model is
 * built on first use from a payload stored in the fragment arguments by newInstance. submitCode
 * sends the code to the view model, and each non-null state it publishes either sends a workflow
 * event or shows a dialog. The action bar back action and onConfirm send ResultMarkerFirst, and
 * the cancel button sends ResultMarkerSecond.
 */
package com.selvemex.idk.internal

import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.deactivateaccount.ConfirmDeactivateAccountViewModel
import com.selvemex.sdk.AccountDeactivationPayload
import com.selvemex.sdk.SelvemexSDK

internal class DeactivateAccountConfirmFragment :
    BaseLoadingFragment<ConfirmDeactivateAccountViewModel>(R.layout.idk_fragment_deactivate_account_confirm) {

    /**
     * setView fills this in onViewCreated, and bindButtons, submitCode and the result handler all
     * read it through binding.
     */
    private val bindingHolder = ViewBindingHolder<IdkFragmentDeactivateAccountConfirmBinding>()

    internal val binding: IdkFragmentDeactivateAccountConfirmBinding
        get() = bindingHolder.binding

    /**
     * The factory runs on first access to viewModel and calls getPayload, so the arguments must
     * already be set. The logger is shared with a breadcrumbs wrapper tagged with the view model's
     * class name.
     */
    override val viewModel: ConfirmDeactivateAccountViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer {
            val logger = ServicesInjector.lock.getInstance().logger

            ConfirmDeactivateAccountViewModel(
                getPayload(),
                SelvemexSDK.getInstance().userService,
                logger,
                BreadcrumbsLoggingViewModel(
                    logger,
                    ConfirmDeactivateAccountViewModel::class.java.name
                )
            )
        }
    )

    /**
     * This returns the same lambda the action bar back action calls, so both send
     * ResultMarkerFirst.
     */
    override val onConfirm: () -> Unit
        get() = cancelAction


    private val cancelAction: () -> Unit = {
        sendWorkflowEvent(ResultMarker.ResultMarkerFirst.INSTANCE)
    }

    private fun getPayload(): AccountDeactivationPayload {
        val arguments = requireArguments()
        // From API 33 the typed getParcelable overload is used; older versions need the deprecated
        // untyped one.
        val payload = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable(ARG_DEACTIVATION_PAYLOAD, AccountDeactivationPayload::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable<AccountDeactivationPayload>(ARG_DEACTIVATION_PAYLOAD)
        }
        // Throws IllegalStateException when the fragment was not created through newInstance or
        // the payload is missing.
        return checkNotNull(payload)
    }

    private fun bindButtons() {
        binding
            .deactivateAccountButton
            .setOnClickListener { submitCode() }

        binding
            .deactivateAccountCancelButton
            .setOnClickListener { sendWorkflowEvent(ResultMarker.ResultMarkerSecond.INSTANCE) }
    }

    internal fun submitCode() {
        val confirmCode = binding.deactivateAccountConfirmCodeInputLayout.textInput

        // The code is submitted only when its length equals the input's digit count. For example,
        // with 6 digits, "12345" does nothing: no popup dismissal and no loader.
        val isConfirmCodeCorrectLength =
            confirmCode.length ==
                binding.deactivateAccountConfirmCodeInputLayout.length.digits

        if (isConfirmCodeCorrectLength) {
            binding.deactivateAccountConfirmCodeInputLayout.dismissPopup()
            // The loader started here is stopped in onConfirmDeactivateAccountResult when the view
            // model publishes a state.
            binding.deactivateAccountButton.startLoading()

            viewModel.deactivateAccount(confirmCode)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // This must come before observeResult and bindButtons, because both touch binding.
        bindingHolder.setView { IdkFragmentDeactivateAccountConfirmBinding.bind(view) }

        getActionbar()?.run {
            this.setTitle(getString(R.string.deactivate_account_confirm_title))
            this.setBackAction { cancelAction() }
        }

        observeResult()

        bindButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    private fun observeResult() {
        // The observer is tied to viewLifecycleOwner, so it stops with the view, and null states
        // are skipped.
        viewModel.state
            .observe(viewLifecycleOwner) { result -> result?.let(::onConfirmDeactivateAccountResult) }
    }

    private fun onConfirmDeactivateAccountResult(result: AuthResult) {
        // stop the loader
        binding.deactivateAccountButton.stopLoading()

        when (result) {
            AuthResult.Dismissed -> {
                sendWorkflowEvent(ResultMarker.ResultMarkerThird.INSTANCE)
            }
            // Completed shows the wrong-code dialog, and only while a context is attached. Its OK
            // button resets the view model so the code can be entered again.
            AuthResult.Completed -> {
                this.context?.let { context ->
                    val title = getString(R.string.deactivate_account_confirm_error_wrong_code_title)
                    MessageDialog(
                        context,
                        title,
                        FontIcon("exclamation-circle"),
                        getString(R.string.deactivate_account_confirm_error_wrong_code_description),
                        listOf(
                            MessageDialog.DialogButton(
                                label = getString(R.string.common_ok),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = { viewModel.reset() }
                            )
                        )
                    ).show()
                }
            }
            is AuthResult.SDKError -> {
                // Passes the SDK error with two callbacks: one resets the view model and the other
                // sends ResultMarkerSecond.
                showErrorDialog(
                    result.error,
                    { viewModel.reset() },
                    { sendWorkflowEvent(ResultMarker.ResultMarkerSecond.INSTANCE) })
            }
        }
    }

    companion object {

        /**
         * The same key is written by newInstance and read by getPayload.
         */
        private const val ARG_DEACTIVATION_PAYLOAD = "a"

        fun newInstance(payload: AccountDeactivationPayload): DeactivateAccountConfirmFragment =
            DeactivateAccountConfirmFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_DEACTIVATION_PAYLOAD, payload) }
            }
    }
}
