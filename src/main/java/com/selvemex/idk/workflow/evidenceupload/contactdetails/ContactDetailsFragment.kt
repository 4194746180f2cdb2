/*
 * Shows a form with an email field and a phone field, each visible only when the view model
 * enables it, and turns a valid submit into a workflow event. A submit click writes a
 * ValidationResult into the view model. The observer of that LiveData then either shows field
 * errors, or hides the keyboard and sends Success with both field values. The notification method
 * list travels as a serializable argument set by create and is read back when the view model is
 * built, and onConfirm sends Back.
 */
package com.selvemex.idk.workflow.evidenceupload.contactdetails

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.selvemex.idk.R
import com.selvemex.idk.internal.BaseViewModelFragment2
import com.selvemex.idk.internal.FormBinding
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory2
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.hideKeyboard
import com.selvemex.idk.internal.isNotBlank
import com.selvemex.idk.internal.setCloseButton
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.sdk.NotificationMethod

internal class ContactDetailsFragment :
  BaseViewModelFragment2<EvidenceContactDetailsViewModel>(R.layout.idk_fragment_personal_details) {
  private val bindingHolder = ViewBindingHolder<FormBinding>()
  private val binding get() = bindingHolder.binding

  override val onConfirm: () -> Unit = {
    sendWorkflowEvent(ContactDetailsEvent.Back)
  }

  /**
   * Only enabled fields are checked, and a disabled field counts as valid whatever it holds: email
   * enabled and blank with phone disabled gives InputValidationFailure(emailError set, phoneError
   * null). Nothing else happens here; the validation observer reacts to the new value. The !!
   * reads rely on the view model setting both enabled values at construction.
   */
  private fun onConfirmClick(v: View) {
    val viewModel = viewModel
    val emailValid =
      !viewModel.emailEnabled.value!! || binding.firstInput.getString().isNotBlank()
    val phoneValid =
      !viewModel.phoneEnabled.value!! || binding.secondInput.getString().isNotBlank()
    viewModel.validation.value = if (emailValid && phoneValid) {
      ValidationResult.Valid
    } else {
      ValidationResult.InputValidationFailure(
        emailError = if (!emailValid) R.string.personal_details_email_error else null,
        phoneError = if (!phoneValid) R.string.personal_details_phone_error else null
      )
    }
  }

  /**
   * Every observer reads binding, so this must run after the binding is set; tying them to
   * viewLifecycleOwner stops them when the view is destroyed.
   */
  private fun observeViewModel() {
    viewModel.emailEnabled.observe(
      viewLifecycleOwner,
      Observer { isVisible ->
        binding.firstGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
      }
    )
    viewModel.phoneEnabled.observe(
      viewLifecycleOwner,
      Observer { isVisible ->
        binding.secondGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
      }
    )
    viewModel.validation.observe(
      viewLifecycleOwner,
      Observer { result ->
        when (result) {
          is ValidationResult.Valid -> {
            hideKeyboard()
            sendWorkflowEvent(
              ContactDetailsEvent.Success(
                solution = UploadStep.ContactDetails(
                  email = binding.firstInput.getString(),
                  phoneNumber = binding.secondInput.getString()
                )
              )
            )
            // Replace the stored result so a recreated view does not send the solution again.
            viewModel.validation.value = ValidationResult.InputValidationFailure(
              emailError = null,
              phoneError = null
            )
          }
          is ValidationResult.InputValidationFailure -> {
            // A null error id clears the field's error, so a field fixed since the last submit
            // loses its old message.
            binding.firstInput.error = result.emailError?.let(::getString)
            binding.secondInput.error = result.phoneError?.let(::getString)
          }
        }
      })
  }
  override fun onDestroyView() {
    super.onDestroyView()
    // Pairs with the OnCreateView dispatch in onViewCreated, so the view model gets one event for
    // each view creation and destruction.
    viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
    super.onViewCreated(view, savedInstanceState)
    // Set before the click listener and observers are attached, since both read binding.
    bindingHolder.binding = FormBinding.bind(view)
    getActionbar()?.let {
      it.setTitle(R.string.personal_details_screen_title)
      it.setCloseButton { showDefaultConfirmDialog() }
    }
    binding.submitButton.setOnClickListener(::onConfirmClick)
    observeViewModel()
  }

  companion object {
    private const val EXTRA_NOTIFICATION_METHOD_LIST = "notification_method_list"

    /**
     * The list is copied into an ArrayList because putSerializable needs a Serializable value; the
     * view model factory reads it back under the same key.
     */
    fun create(notificationMethods: List<NotificationMethod>): ContactDetailsFragment {
      return ContactDetailsFragment().apply {
        arguments = Bundle().apply {
          putSerializable(
            EXTRA_NOTIFICATION_METHOD_LIST,
            ArrayList(notificationMethods)
          )
        }
      }
    }

  }

  /**
   * Created lazily on first access, from the fragment's arguments; checkNotNull throws if the
   * fragment was not made through create, and the unchecked cast takes every element to be a
   * NotificationMethod.
   */
  override val viewModel: EvidenceContactDetailsViewModel by viewModels {
    ViewModelProviderFactory2 {
      val bundle = requireArguments()
      // The typed getSerializable overload is only available from API 33 on.
      val notificationMethods = if (Build.VERSION.SDK_INT >= 33) {
        bundle.getSerializable(EXTRA_NOTIFICATION_METHOD_LIST, ArrayList::class.java)
      } else {
        @Suppress("DEPRECATION")
        bundle.getSerializable(EXTRA_NOTIFICATION_METHOD_LIST) as ArrayList<*>?
      }
      @Suppress("UNCHECKED_CAST")
      EvidenceContactDetailsViewModel(checkNotNull(notificationMethods) as ArrayList<NotificationMethod>)
    }
  }
}
