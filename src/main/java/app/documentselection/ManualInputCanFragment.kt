/*
 * Lets the user enter a card access number and keeps a validation error for it in a view model
 * shared with the parent fragment. validateCan is the single path for checking: it copies the
 * field text into the view model, picks a string-resource error id (0 meaning none), writes it
 * into the CAN page state and updates the button-enabled UI state. The state observer then
 * recolours and relabels the views. One accessibility delegate serves the input, the about text
 * and the activity's primary button; the button gets it in onResume and loses it in onPause.
 */
package app.documentselection

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.BaseFragment
import mrz.viewmodels.VIZManualInputViewModel
import readid.capture.accessibilityHint
import readid.capture.applyBorderColor
import readid.capture.forceUppercase
import readid.capture.hideKeyboard
import readid.capture.setErrorState
import readid.capture.setTextColors
import readid.capture.setTextRes

class ManualInputCanFragment : BaseFragment(), View.OnFocusChangeListener {
    /**
     * Owned by the parent fragment, so the entered number and page state outlive this fragment's
     * view.
     */
    private val viewModel: VIZManualInputViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Set only between onCreateView and onDestroyView; every !! access assumes a live view.
     */
    private var binding: ManualInputCanBinding? = null

    override val screenName: String
        get() = "ManualInputCANPageFragment"
    private lateinit var accessibilityDelegate: View.AccessibilityDelegate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.readid_fragment_manual_input_can, container, false)
        return view.run {
            binding = ManualInputCanBinding.bind(this)
            initViews(this)
            this
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                // Before any page state exists, the node keeps its default info with no error.
                val canPageState = viewModel.canPageObservable.value ?: return

                @StringRes val errorResId = canPageState.canError

                when (host) {
                    binding!!.etCAN -> {
                        info.setErrorState(if (errorResId != NO_ERROR) getString(errorResId) else null)
                    }
                    // The primary button lives in the activity layout, so it is matched by lookup;
                    // its hint joins the error with the CAN label text.
                    activity?.findViewById<Button>(R.id.btnPrimary) -> {
                        info.setErrorState(accessibilityHint(errorResId, context, binding!!.tvCAN.text))
                    }
                }
            }

            override fun performAccessibilityAction(host: View, action: Int, arguments: Bundle?): Boolean {
                if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                    // Focus revalidates without overwriting, so a pending error stays unless a new
                    // one replaces it.
                    validateCan(shouldCheckForErrors = true, overwritePreviousError = false)

                    when {
                        host === binding!!.tvAbout -> host.hideKeyboard()
                        host.id == R.id.btnPrimary -> {
                            host.hideKeyboard()
                        }
                    }
                }

                return super.performAccessibilityAction(host, action, arguments)
            }
        }

        binding!!.etCAN.forceUppercase()
        binding!!.etCAN.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Each edit revalidates with overwrite, so correcting the input clears the old error,
            // and the current error (or nothing) is announced.
            override fun afterTextChanged(s: Editable?) {
                binding!!.etCAN.apply {
                    validateCan(shouldCheckForErrors = true, overwritePreviousError = true)

                    viewModel.canPageObservable.value?.let {
                        announceForAccessibility(if (it.canError != NO_ERROR) getString(it.canError) else null)
                    }
                }
            }
        })

        binding!!.etCAN.onFocusChangeListener = this

        binding!!.etCAN.accessibilityDelegate = accessibilityDelegate
        binding!!.tvAbout.accessibilityDelegate = accessibilityDelegate

        // Tapping outside the field dismisses the keyboard.
        view.setOnClickListener { it.hideKeyboard() }

        // Every state change reapplies theme colours; the field border switches to error styling
        // whenever canError is not NO_ERROR.
        viewModel.canPageObservable.observe(viewLifecycleOwner) { canPageState ->
            canPageState.run {
                val textColor = uiResources.get(requireContext(), UIResources.ReadIDColor.TEXT_COLOR)
                val hintTextColor = uiResources.get(requireContext(), UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
                val errorTextColor = uiResources.get(requireContext(), UIResources.ReadIDColor.ERROR_COLOR)
                binding!!.apply {
                    tvCAN.setTextColor(textColor)
                    etCAN.setTextColors(textColor = textColor, hintTextColor = hintTextColor)
                    etCAN.applyBorderColor(uiResources, isError = canError != NO_ERROR)
                    tvCANError.setTextColor(errorTextColor)
                    tvAbout.setTextColor(textColor)
                    tvCAN.setText(canLabelTextId)
                    etCAN.setHint(canLabelTextId)
                    tvAbout.setText(aboutTextId)
                    tvCANError.setTextRes(canError)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        view?.hideKeyboard()
        // Detached while paused so the shared button stops reporting this page's errors; onResume
        // attaches it again.
        activity?.findViewById<Button>(R.id.btnPrimary)?.accessibilityDelegate = null
    }

    private fun validateCan(shouldCheckForErrors: Boolean, overwritePreviousError: Boolean) {
        @StringRes var canError = NO_ERROR

        viewModel.cardAccessInput = VIZManualInputViewModel.CardAccessInput(binding!!.etCAN.text.toString())

        viewModel.cardAccessInput.cardAccessNumber.let {
            // Without error checking, an empty field produces no error: shouldCheckForErrors=false
            // with "" skips the when and leaves 0.
            if (shouldCheckForErrors || it.isNotEmpty()) {
                canError = when {
                    shouldCheckForErrors && it.isEmpty() -> {
                        R.string.readid_manual_input_required_error
                    }

                    // Reached for non-empty input, or empty input when not checking, that the view
                    // model rejects.
                    !viewModel.isAccessNumberValid(shouldCheckForErrors) -> {
                        R.string.readid_manual_input_invalid_format_error
                    }

                    else -> {
                        NO_ERROR
                    }
                }
            }
        }

        // With no state yet the view model builds one; if that also yields null, nothing is
        // written.
        viewModel.canPageLive.apply {
            (value ?: viewModel.updateCanPageState())?.let {
                // A new error always wins; without one the previous error is kept unless overwriting is requested
                val errorIdToSet = when {
                    canError != NO_ERROR -> canError
                    overwritePreviousError -> canError
                    else -> it.canError
                }
                value = it.copy(canError = errorIdToSet)
            }
        }
        // Button enablement is always checked strictly, independent of the shouldCheckForErrors
        // argument.
        viewModel.uiStateLive.value = viewModel.getUiState().copy(isButtonEnabled = viewModel.isAccessNumberValid(true))
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus flags an empty field as required but never clears an existing error.
            validateCan(true, false)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.findViewById<Button>(R.id.btnPrimary)?.accessibilityDelegate = accessibilityDelegate
        // Quiet check on resume: an empty field shows no required error, and overwriting clears a
        // stale error, e.g. canError ends at 0 for "".
        validateCan(false, true)
    }

    companion object {
        /**
         * 0 is not a valid resource id, so it marks the no-error case.
         */
        const val NO_ERROR = 0
    }
}
