/*
 * Runs a manual entry screen where the user types either an MRZ value or a document number with
 * dates of birth and expiry, and keeps one error code per field in a view model shared with the
 * parent fragment. Each text change, focus gain or accessibility focus goes through validateField,
 * which picks dirty and strictness flags for refreshValidation. That method copies the typed text
 * into the view model, computes the errors, merges them into the page state and sets whether the
 * primary button is enabled. An observer on the page state repaints colours, borders, labels and
 * error texts, and switches which field group is visible. Error codes are string resource ids, and
 * 0 means no error.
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
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources.ReadIDColor.*
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.utils.ColorUtils
import mrz.viewmodels.VIZManualInputViewModel
import readid.capture.accessibilityHint
import readid.capture.applyBorderColor
import readid.capture.forceUppercase
import readid.capture.hideKeyboard
import readid.capture.setErrorState
import readid.capture.setTextColors
import readid.capture.setTextRes
import readid.databinding.ReadidFragmentManualInputMrzBinding

class ManualInputMrzFragment : BaseFragment(), View.OnFocusChangeListener {

    override val screenName: String get() = "ManualInputMRZPageFragment"

    /**
     * The view model is scoped to the parent fragment, so the page and UI state it holds are
     * shared with that parent and outlive this fragment's view.
     */
    private val viewModel: VIZManualInputViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! access in listeners,
     * the delegate and validation relies on that window.
     */
    private var binding: ReadidFragmentManualInputMrzBinding? = null
    /**
     * Set in onViewCreated before attachTextWatcher runs, because attachTextWatcher assigns it to
     * each input. onResume also installs it on the activity's primary button.
     */
    private lateinit var accessibilityDelegate: View.AccessibilityDelegate
    /**
     * Read once in onViewCreated and inserted by the date-of-birth button's click listener.
     */
    private lateinit var valueLabel: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.readid_fragment_manual_input_mrz, container, false)
        // initViews is given the inflated root before the binding is returned, so it runs before
        // onViewCreated.
        binding = ReadidFragmentManualInputMrzBinding.bind(view).also { initViews(it.root) }
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means any later binding!! access would throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        valueLabel = getString(R.string.readid_value_x)

        // One delegate instance serves all four inputs and the primary button. Each callback tells
        // them apart by comparing host against the bound views.
        accessibilityDelegate = object : View.AccessibilityDelegate() {

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // With no page state published yet, the node keeps only the default info from
                // super.
                val state = viewModel.mrzPageObservable.value ?: return
                val isMrz = host == binding!!.etMRZ
                val mrzError = state.mrzError
                // For each of the four inputs, a zero code gives a null level and any other code
                // gives the resolved error string. The method returns after the first host that
                // matches.
                if (isMrz) {
                    info.setErrorState(
                        level = mrzError.takeIf {
                            it != ZERO_CODE
                        }?.let(::getString)
                    )
                    return
                }
                val isDocNum = host == binding!!.etDocumentNumber
                val docNumError = state.documentNumberError
                if (isDocNum) {
                    info.setErrorState(
                        level = docNumError.takeIf {
                            it != ZERO_CODE
                        }?.let(::getString)
                    )
                    return
                }
                val isDob = host == binding!!.etDateOfBirth
                val dobError = state.dateOfBirthError
                if (isDob) {
                    info.setErrorState(
                        level = dobError.takeIf {
                            it != ZERO_CODE
                        }?.let(::getString)
                    )
                    return
                }
                val isDoe = host == binding!!.etDateOfExpiry
                val doeError = state.dateOfExpiryError
                if (isDoe) {
                    info.setErrorState(
                        level = doeError.takeIf {
                            it != ZERO_CODE
                        }?.let(::getString)
                    )
                    return
                }
                // The primary button lives in the activity's layout, not this binding, so it is
                // looked up by id each time.
                val isPrimary = host == activity?.findViewById<Button>(R.id.btnPrimary)
                if (isPrimary) {
                    // Collects one hint per field and drops the nulls. The two date hints come
                    // from getErrorAccessibilityText, which only yields text for the required and
                    // invalid-date codes.
                    val accessibilityHints = listOfNotNull(
                        mrzError.accessibilityHint(context, binding!!.tvMRZ.text),
                        docNumError.accessibilityHint(context, binding!!.tvDocumentNumber.text),
                        getErrorAccessibilityText(
                            binding!!.tvDateOfBirth.text,
                            dobError,
                            state.dateFormat
                        ),
                        getErrorAccessibilityText(
                            binding!!.tvDateOfExpiry.text,
                            doeError,
                            state.dateFormat
                        )
                    )
                    // An empty list becomes a null level. Otherwise the hints are joined with the
                    // default ", " separator.
                    info.setErrorState(
                        level = accessibilityHints.takeIf { it.isNotEmpty() }?.joinToString()
                    )
                }
            }

            override fun performAccessibilityAction(
                host: View,
                action: Int,
                args: Bundle?
            ): Boolean {
                when (action) {
                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS -> {
                        // Screen-reader focus runs the same strict validation as a focus gain,
                        // without announcing. Because keep flags stay false, it can add errors but
                        // never clear them.
                        validateField(host, force = true, strictMode = true, announceError = false)
                        if (host.id == R.id.btnPrimary) {
                            host.hideKeyboard()
                        }
                    }
                }
                // Always passes the action on, so focus still moves after validation.
                return super.performAccessibilityAction(host, action, args)
            }
        }

        // These four calls need accessibilityDelegate to be initialised already, since
        // attachTextWatcher installs it on each input.
        attachTextWatcher(binding!!.etDocumentNumber)
        attachTextWatcher(binding!!.etDateOfBirth)
        attachTextWatcher(binding!!.etDateOfExpiry)
        attachTextWatcher(binding!!.etMRZ)

        // ViewClickListener is set on the fragment's root view.
        view.setOnClickListener(ViewClickListener())

        // Puts the sign of an unknown date part where the cursor is.
        val listener = View.OnClickListener { binding!!.etDateOfBirth.text.insert(binding!!.etDateOfBirth.selectionStart.coerceAtLeast(0), valueLabel) }
        // selectionStart is -1 when the field has no cursor, so the label is then inserted at
        // position 0. The insert edits the text and so triggers that field's text watcher and
        // validation.
        binding!!.btnXDateOfBirth.setOnClickListener(listener)

        // Both fields that take letters are forced to upper case.
        binding!!.etDocumentNumber.forceUppercase()
        binding!!.etMRZ.forceUppercase()

        // Redraws the whole screen from every page state emitted while the view lifecycle is
        // active. Validation results reach the screen only through this observer.
        viewModel.mrzPageObservable.observe(viewLifecycleOwner, { state ->
            val context = requireContext()
            val uiResources = state.uiResources
            val textColor = uiResources[context, TEXT_COLOR]
            val hintColor = uiResources[context, PLACEHOLDER_TEXT_COLOR]
            val errorColor = uiResources[context, ERROR_COLOR]
            binding!!.tvDocumentNumber.setTextColor(textColor)
            binding!!.etDocumentNumber.setTextColors(textColor, hintColor)
            val docNumError = state.documentNumberError
            // The border switches to the error style whenever the code is non-zero. The same
            // pattern repeats for each of the four inputs.
            binding!!.etDocumentNumber.applyBorderColor(uiResources, docNumError != ZERO_CODE)
            binding!!.tvDocumentNumberError.setTextColor(errorColor)

            binding!!.tvDateOfBirth.setTextColor(textColor)
            binding!!.etDateOfBirth.setTextColors(textColor, hintColor)
            val dobError = state.dateOfBirthError
            binding!!.etDateOfBirth.applyBorderColor(uiResources, dobError != ZERO_CODE)
            binding!!.tvDateOfBirthError.setTextColor(errorColor)

            binding!!.tvDateOfExpiry.setTextColor(textColor)
            binding!!.etDateOfExpiry.setTextColors(textColor, hintColor)
            val doeError = state.dateOfExpiryError
            binding!!.etDateOfExpiry.applyBorderColor(uiResources, doeError != ZERO_CODE)
            binding!!.tvDateOfExpiryError.setTextColor(errorColor)

            binding!!.tvMRZ.setTextColor(textColor)
            binding!!.etMRZ.setTextColors(textColor, hintColor)
            val mrzError = state.mrzError
            binding!!.etMRZ.applyBorderColor(uiResources, mrzError != ZERO_CODE)
            binding!!.tvMRZError.setTextColor(errorColor)

            // Only the date-of-birth helper button gets the secondary button styling. The
            // background and text colours each come from normal, pressed and disabled colour
            // states.
            val background = ColorUtils.getButtonBackground(
                context,
                ColorUtils.getColorStateList(
                    context,
                    uiResources,
                    SECONDARY_BUTTON_COLOR,
                    SECONDARY_BUTTON_PRESSED_COLOR,
                    SECONDARY_BUTTON_DISABLED_COLOR
                ),
                ColorUtils.getColorStateList(
                    context,
                    uiResources,
                    SECONDARY_BUTTON_BORDER_COLOR,
                    SECONDARY_BUTTON_PRESSED_BORDER_COLOR,
                    SECONDARY_BUTTON_DISABLED_BORDER_COLOR
                )
            )
            binding!!.btnXDateOfBirth.background = background
            val buttonTextColor = ColorUtils.getColorStateList(
                context,
                uiResources,
                SECONDARY_BUTTON_TEXT_COLOR,
                SECONDARY_BUTTON_PRESSED_TEXT_COLOR,
                SECONDARY_BUTTON_DISABLED_TEXT_COLOR
            )
            binding!!.btnXDateOfBirth.setTextColor(buttonTextColor)

            binding!!.tvMRZError.setTextRes(mrzError)
            binding!!.tvDocumentNumberError.setTextRes(docNumError)
            val dateFormat = state.dateFormat
            // The label and the hint use the same string resource filled with the date format's
            // name, so both show the expected format.
            val dobText = getString(R.string.readid_date_of_birth_input, dateFormat.name)
            binding!!.tvDateOfBirth.text = dobText
            val dobHint = getString(R.string.readid_date_of_birth_input, dateFormat.name)
            binding!!.etDateOfBirth.hint = dobHint
            binding!!.tvDateOfBirthError.setTextRes(dobError)
            val doeText = getString(R.string.readid_date_of_expiry_input, dateFormat.name)
            binding!!.tvDateOfExpiry.text = doeText
            val doeHint = getString(R.string.readid_date_of_expiry_input, dateFormat.name)
            binding!!.etDateOfExpiry.hint = doeHint
            binding!!.tvDateOfExpiryError.setTextRes(doeError)

            // showMrzFields shows the MRZ group and hides the other group; false does the reverse,
            // so exactly one group is visible.
            val showMrz = state.showMrzFields
            val visibility = if (showMrz) View.VISIBLE else View.GONE
            binding!!.rlBACFields.visibility = if (!showMrz) View.VISIBLE else View.GONE
            binding!!.rlMRZFields.visibility = visibility
        })
    }

    /**
     * Each input gets a text watcher, this fragment as its focus listener, and the shared
     * accessibility delegate.
     */
    private fun attachTextWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Typing marks the field dirty without strict checks. announceError = true sets
                // the keep flag, so a now-valid value clears the previous error.
                validateField(
                    editText,
                    force = true,
                    strictMode = false,
                    announceError = true
                )
                // Runs after refreshValidation, so it announces the error that was just computed,
                // if that has already reached mrzPageObservable.
                announceError(editText)
            }
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        editText.onFocusChangeListener = this
        editText.accessibilityDelegate = accessibilityDelegate
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard through the fragment's root view when the view still exists.
        view?.hideKeyboard()
        // The delegate is detached from the activity's button here and attached again in onResume.
        activity
            ?.findViewById<Button>(R.id.btnPrimary)
            ?.accessibilityDelegate = null
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Only focus gain validates, in strict mode without announcing. Losing focus does
            // nothing.
            validateField(v, force = true, strictMode = true, announceError = false)
        }
    }

    override fun onResume() {
        super.onResume()

        // The delegate is attached in onResume and removed in onPause, so the activity's button
        // only reports this page's errors while it is resumed.
        activity
            ?.findViewById<Button>(R.id.btnPrimary)
            ?.accessibilityDelegate = accessibilityDelegate

        // No field is marked dirty, so empty fields compute 0. With every keep flag true, those
        // zeros clear any old errors; non-empty fields are checked in non-strict mode.
        refreshValidation(
            keepMrzError = true,
            keepDocNumberError = true,
            keepDateOfBirthError = true,
            keepDateOfExpiryError = true
        )
    }

    /**
     * Maps the view to the flags for refreshValidation. force marks fields dirty, strictMode picks
     * strict checking, and announceError becomes the keep flag. Views that match no branch are
     * ignored.
     */
    private fun validateField(view: View, force: Boolean, strictMode: Boolean, announceError: Boolean) {
        when (view) {
            binding!!.etMRZ -> refreshValidation(
                mrzDirty = force,
                forceMrzValidation = strictMode,
                keepMrzError = announceError
            )
            binding!!.etDocumentNumber -> refreshValidation(
                documentNumberDirty = force,
                keepDocNumberError = announceError
            )
            // Date-of-birth events also mark the document number dirty. Focusing the date with an
            // empty document number (for a non-driving-licence document) therefore sets the
            // required error on the document number.
            binding!!.etDateOfBirth -> refreshValidation(
                documentNumberDirty = force,
                dateOfBirthDirty = force,
                forceDateOfBirthValidation = strictMode,
                keepDateOfBirthError = announceError
            )
            // Date-of-expiry events mark all three earlier fields dirty, checking both dates
            // strictly when asked. Only the expiry keeps its keep flag.
            binding!!.etDateOfExpiry -> refreshValidation(
                documentNumberDirty = force,
                dateOfBirthDirty = force,
                forceDateOfBirthValidation = strictMode,
                dateOfExpiryDirty = force,
                forceDateOfExpiryValidation = strictMode,
                keepDateOfExpiryError = announceError
            )
            // The primary button marks every field dirty and strict, with no keep flags. It can
            // raise errors on all fields but clears none.
            activity?.findViewById<Button>(R.id.btnPrimary) -> refreshValidation(
                mrzDirty = force,
                forceMrzValidation = strictMode,
                documentNumberDirty = force,
                dateOfBirthDirty = force,
                forceDateOfBirthValidation = strictMode,
                dateOfExpiryDirty = force,
                forceDateOfExpiryValidation = strictMode
            )
        }
    }

    // A "keep…Error" flag set to true lets a cleared (zero) error replace the previous one.
    private fun refreshValidation(
        mrzDirty: Boolean = false,
        forceMrzValidation: Boolean = false,
        keepMrzError: Boolean = false,
        documentNumberDirty: Boolean = false,
        keepDocNumberError: Boolean = false,
        dateOfBirthDirty: Boolean = false,
        forceDateOfBirthValidation: Boolean = false,
        keepDateOfBirthError: Boolean = false,
        dateOfExpiryDirty: Boolean = false,
        forceDateOfExpiryValidation: Boolean = false,
        keepDateOfExpiryError: Boolean = false,
    ) {
        // Current text is stored first, because the view model's validity checks and isFormValid
        // read it.
        viewModel.mrzFields = VIZManualInputViewModel.MrzFields(
            mrz = binding!!.etMRZ.text.toString(),
            documentNumber = binding!!.etDocumentNumber.text.toString(),
            dateOfBirth = binding!!.etDateOfBirth.text.toString(),
            dateOfExpiry = binding!!.etDateOfExpiry.text.toString()
        )

        // For a driving licence only the MRZ is checked; for any other document only the other
        // three fields are. The inactive side's errors come out as 0.
        val internalDocumentType = viewModel.readIDDataRepository.internalDocumentType
        val isDriving = viewModel.isDrivingLicence(internalDocumentType)
        // For a driving licence: an empty MRZ that is not dirty gives 0; an empty dirty MRZ gives
        // the required error; non-empty text that fails isMrzLineValid gives the invalid-format
        // error.
        val mrzError = when {
            !isDriving -> ZERO_CODE
            mrzDirty || binding!!.etMRZ.text.isNotEmpty() -> when {
                mrzDirty && binding!!.etMRZ.text.isEmpty() ->
                    R.string.readid_manual_input_required_error
                !viewModel.isMrzLineValid(forceMrzValidation) ->
                    R.string.readid_manual_input_invalid_format_error
                else -> ZERO_CODE
            }
            else -> ZERO_CODE
        }
        val docNumberError = when {
            isDriving -> ZERO_CODE
            documentNumberDirty || binding!!.etDocumentNumber.text.isNotEmpty() -> when {
                documentNumberDirty && binding!!.etDocumentNumber.text.isEmpty() -> R.string.readid_manual_input_required_error
                // The dirty flag, not a strictness flag, is passed into the document-number check.
                viewModel.isDocumentNumberValid(documentNumberDirty) -> ZERO_CODE
                else -> R.string.readid_manual_input_invalid_format_error
            }
            else -> ZERO_CODE
        }
        // Both date checks need the current page's date format and x value. With no page state
        // yet, any non-empty date is reported as invalid.
        val mrzPage = viewModel.mrzPageObservable.value
        val dateOfBirthError = when {
            isDriving -> ZERO_CODE
            dateOfBirthDirty || binding!!.etDateOfBirth.text.isNotEmpty() -> when {
                dateOfBirthDirty && binding!!.etDateOfBirth.text.isEmpty() -> R.string.readid_manual_input_required_error
                mrzPage != null &&
                    viewModel.validateDate(
                        binding!!.etDateOfBirth.text.toString(),
                        mrzPage.dateFormat,
                        mrzPage.x,
                        forceDateOfBirthValidation
                    ) -> ZERO_CODE
                else -> R.string.readid_manual_input_invalid_date_error
            }
            else -> ZERO_CODE
        }
        val dateOfExpiryError = when {
            isDriving -> ZERO_CODE
            dateOfExpiryDirty || binding!!.etDateOfExpiry.text.isNotEmpty() -> when {
                dateOfExpiryDirty && binding!!.etDateOfExpiry.text.isEmpty() -> R.string.readid_manual_input_required_error
                mrzPage != null &&
                    viewModel.validateDate(
                        binding!!.etDateOfExpiry.text.toString(),
                        mrzPage.dateFormat,
                        mrzPage.x,
                        forceDateOfExpiryValidation
                    ) -> ZERO_CODE
                else -> R.string.readid_manual_input_invalid_date_error
            }
            else -> ZERO_CODE
        }
        // Uses the live page value, or builds one through updateMrzPageState. If both are null, no
        // errors are published, but the button state below is still updated.
        val page = viewModel.mrzPageLive.value ?: viewModel.updateMrzPageState()
        // Each new code replaces the old one if it is non-zero or its keep flag is set; otherwise
        // the old code stays. For example, with an old required error on the birth date, a valid
        // date after focus gain (keep false) keeps that error. The same date after typing (keep
        // true) clears it to 0.
        page?.copy(
            mrzError = mrzError.takeIf { it != ZERO_CODE || keepMrzError } ?: page.mrzError,
            documentNumberError = docNumberError.takeIf { it != ZERO_CODE || keepDocNumberError } ?: page.documentNumberError,
            dateOfBirthError = dateOfBirthError.takeIf { it != ZERO_CODE || keepDateOfBirthError } ?: page.dateOfBirthError,
            dateOfExpiryError = dateOfExpiryError.takeIf { it != ZERO_CODE || keepDateOfExpiryError } ?: page.dateOfExpiryError
        )?.let { viewModel.mrzPageLive.value = it }
        // The enabled flag is always recomputed from isFormValid after the new fields are stored,
        // whatever the error merge did.
        viewModel.uiStateLive.value = viewModel.getUiState().copy(
            isButtonEnabled = viewModel.isFormValid
        )
    }

    /**
     * Reads the observed page state, not the value just written to mrzPageLive. A zero code gives
     * a null announcement. Nothing is announced when no page state exists yet.
     */
    private fun announceError(editText: EditText) {
        val mrzPage = viewModel.mrzPageObservable.value ?: return
        when (editText) {
            binding!!.etMRZ -> editText.announceForAccessibility(
                mrzPage.mrzError.takeIf { it != ZERO_CODE }?.let(::getString)
            )
            binding!!.etDocumentNumber -> editText.announceForAccessibility(
                mrzPage.documentNumberError.takeIf { it != ZERO_CODE }?.let(::getString)
            )
            binding!!.etDateOfBirth -> editText.announceForAccessibility(
                mrzPage.dateOfBirthError.takeIf { it != ZERO_CODE }?.let(::getString)
            )
            binding!!.etDateOfExpiry -> editText.announceForAccessibility(
                mrzPage.dateOfExpiryError.takeIf { it != ZERO_CODE }?.let(::getString)
            )
        }
    }

    /**
     * Returns null for 0, for a null code and for the invalid-format error. Only the date-of-birth
     * and date-of-expiry hints on the primary button use this.
     */
    private fun getErrorAccessibilityText(sequence: CharSequence, @StringRes error: Int?, format: DateFormat) =
        when (error) {
            R.string.readid_manual_input_required_error -> {
                getString(R.string.readid_manual_input_required_accessibility_hint, sequence)
            }
            R.string.readid_manual_input_invalid_date_error -> {
                getString(
                    R.string.readid_manual_input_invalid_date_accessibility_hint,
                    sequence,
                    format
                )
            }
            else -> null
        }

    companion object {
        /**
         * 0 marks "no error", so getString is never called with it.
         */
        private const val ZERO_CODE = 0
    }
}
