/*
 * Shows a terms-acceptance screen: a toggle whose label links to a terms URL and a privacy URL,
 * and a primary button that submits the toggle state through the view model. The `links` LiveData
 * drives the loading and enabled states and supplies the URLs used to build the clickable label.
 * Pressing the button runs onContinue, which turns the view model's callbacks into one
 * TermsAcceptance posted to `acceptance`. The `acceptance` observer then calls the subclass hooks
 * or shows dialogs, and finally clears the loading state.
 */
package com.selvemex.idk.workflow.generic.terms

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.transition.TransitionManager
import android.view.View
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.OpenUrlAction
import com.selvemex.idk.internal.OpenUrlAction2
import com.selvemex.idk.internal.SettingsBinding
import com.selvemex.idk.internal.SmartCardIconFactory
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import dialog.MessageDialog

internal abstract class TermsFragment : CancelableFragment<TermsViewModel>(R.layout.idk_fragment_terms) {
    private val bindingProperty = ViewBindingHolder<SettingsBinding>()
    /**
     * Only usable after onViewCreated has stored the bound views in bindingProperty.
     */
    internal val binding get() = bindingProperty.binding

    abstract val titleResId: Int
    /**
     * Format string with two arguments: the terms text first, then the privacy text.
     */
    abstract val formatResId: Int

    // Hook overrides — fired by TermsFragment on success, error, or validation issues.
    abstract fun onLoginState(loginState: LoginState?)
    /**
     * Called when an error dialog, from either loading links or submitting acceptance, is
     * dismissed.
     */
    abstract fun onErrorDismissed()
    /**
     * Called when submission happens with the toggle unchecked.
     */
    abstract fun onValidationFailed()

    companion object {
        // Makes the first occurrence of the placeholder text clickable.
        fun linkPlaceholder(string: SpannableString, placeholder: String, action: () -> Unit) {
            // Only the first match is linked. For "Accept Terms now" with placeholder "Terms", the
            // index is 7 and the span covers characters 7 to 12. A missing placeholder throws
            // instead of leaving plain text.
            val termsAndConditionsIndex = string.toString().indexOf(placeholder).takeIf { it != -1 }
                ?: throw IllegalArgumentException("Placeholder not found in SpannableString")
            string.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    action()
                }
            }, termsAndConditionsIndex, termsAndConditionsIndex + placeholder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun onContinue() {
        // Every path through the acceptance observer undoes these three changes, so each
        // submission must post exactly one acceptance value.
        binding.primaryButton.startLoading()
        binding.toggle.setEnabled(false)
        binding.toggle.hasError = false

        val canContinue = binding.toggle.isChecked

        if (canContinue) {
            viewModel.viewModelScope.launch {
                // Suspends until exactly one of handleResult's two callbacks resumes it. Because
                // it runs in viewModelScope, the result is still posted if the view is destroyed
                // in the meantime.
                val viewModelResult = suspendCoroutine<TermsAcceptance> { continuation ->
                    viewModel.handleResult(canContinue, {
                        continuation.resume(TermsAcceptance.Accepted(it))
                    }, { error ->
                        continuation.resume(
                            when (error) {
                                is SelvemexSDKError.FormError -> {
                                    // A form error with no items falls back to SDKError, and a
                                    // null detail becomes an empty message.
                                    val firstError = error.errorItems.firstOrNull()
                                    if (firstError != null) {
                                        TermsAcceptance.FormError(firstError.detail.orEmpty())
                                    } else {
                                        TermsAcceptance.SDKError(error)
                                    }
                                }
                                else -> TermsAcceptance.SDKError(error)
                            }
                        )
                    })
                }
                // viewModelScope runs on the main dispatcher, so the LiveData value can be
                // assigned directly.
                viewModel.acceptance.value = viewModelResult
            }
        } else {
            // Idle is the "toggle not checked" result, not a neutral state.
            viewModel.acceptance.value = TermsAcceptance.Idle
        }
    }

    /**
     * Final so that subclasses cannot skip the OnDestroyView dispatch.
     */
    final override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super so the view model sees the event ahead of any view setup.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        val binding = SettingsBinding.bind(view)
        bindingProperty.binding = binding

        binding.descriptionText.setText(titleResId)

        viewModel.links.observe(viewLifecycleOwner) { evt ->
            when (evt) {
                is TermsEvent.Links -> {
                    // Links arrived, so loading ends and both controls are enabled again.
                    binding.toggle.setLoading(false)
                    binding.primaryButton.setEnabled(true)
                    binding.toggle.setEnabled(true)

                    val termsLink: String = evt.tos
                    val privacy: String = evt.privacy

                    val termsAndConditionsString = getString(R.string.terms_and_conditions_terms_and_conditions)
                    val privacyStatementString = getString(R.string.terms_and_conditions_privacy_statement)
                    val floatingLine = SpannableString(getString(formatResId, termsAndConditionsString, privacyStatementString))

                    linkPlaceholder(floatingLine, termsAndConditionsString, OpenUrlAction(this, termsLink))
                    linkPlaceholder(floatingLine, privacyStatementString, OpenUrlAction2(this, privacy))

                    binding.toggle.setLabel(floatingLine)
                }

                TermsEvent.Loading -> {
                    // Locks the controls while links load and clears any earlier validation error.
                    binding.toggle.setLoading(true)
                    binding.toggle.hasError = false
                    binding.primaryButton.setEnabled(false)
                    binding.toggle.setEnabled(false)
                }

                is TermsEvent.SDKError -> showErrorDialog(evt.error, {
                    // Retry restarts link loading. Dismissing hands control to the subclass.
                    viewModel.onInit()
                }) {
                    onErrorDismissed()
                }
            }
        }

        // The value already held when this view starts observing was handled by an earlier view.
        var replayedAcceptance = viewModel.acceptance.value
        // LiveData delivers its current value immediately on observe. That first delivery is
        // dropped only if it is the same instance that was held at subscription, so a stale
        // Accepted cannot call onLoginState again.
        viewModel.acceptance.observe(viewLifecycleOwner) { evt ->
            val earlierAcceptance = replayedAcceptance
            // Cleared on the first delivery, so every later value is handled even if it equals the
            // earlier one.
            replayedAcceptance = null
            if (earlierAcceptance != null && evt === earlierAcceptance) return@observe
            when (evt) {
                is TermsAcceptance.Accepted -> onLoginState(evt.newState)
                TermsAcceptance.Idle -> {
                    // Marks the toggle as in error before notifying the subclass.
                    binding.toggle.hasError = true
                    onValidationFailed()
                }
                is TermsAcceptance.FormError -> {
                    // A form error also flags the toggle. The dialog is shown only while the
                    // fragment has a context.
                    binding.toggle.hasError = true
                    val errorMessage = evt.message
                    context?.let { context ->
                        val dialogTitle = getString(R.string.register_terms_and_conditions_accept_terms_title)

                        val dialog = MessageDialog(
                            context = context,
                            title = dialogTitle,
                            icon = SmartCardIconFactory.create(
                                dialogTitle,
                                "getString(R.string.regis\u2026tions_accept_terms_title)",
                                "exclamation-circle",
                                null,
                                2,
                                null,
                            ),
                            message = errorMessage,
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_ok),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                ),
                            ),
                        )
                        dialog.show()
                    }
                }
                is TermsAcceptance.SDKError -> {
                    // Retry calls onContinue again, which re-reads the toggle's current state.
                    showErrorDialog(evt.error, {
                        onContinue()
                    }) {
                        onErrorDismissed()
                    }
                }
            }

            // Reached by every handled value and skipped only for the dropped replay, which
            // restores the controls that onContinue disabled.
            binding.toggle.setLoading(false)
            binding.primaryButton.stopLoading()
            binding.toggle.setEnabled(true)
        }

        binding.primaryButton.setOnClickListener {
            onContinue()
        }

        // Link loading starts only on fresh creation. A recreated view relies on the value that
        // `links` already holds when observation begins.
        if (savedInstanceState == null) {
            viewModel.onInit()
        }
    }

}
