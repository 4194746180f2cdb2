/*
 * A compound text field that inflates a bound layout with a label, an edit text, a password eye
 * icon, an error icon and a bottom divider, then configures itself from styled attributes. Most
 * property setters write straight into the bound views, so the edit text holds the input type,
 * hint and length filter, while the error and secondary error texts live in private fields.
 * Setting error switches the background, hint and text colours between a normal and an alert
 * palette, and recolours the password icon through updateIconColor, which reads errorText and
 * defaultIconColor. asPassword drives passwordExposed, which swaps the transformation method and
 * the eye icon.
 */
package com.selvemex.uicomponents.sdk.inputs

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat


import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.FontIcon

import com.selvemex.databinding.DdyTextInputLayoutBinding

import dialog.MessageDialog

import app.codec.InfoRowAttrs

class DDYTextInputLayout : BaseInputLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        // The binding is inflated with attachToRoot false and then added by hand; it must exist
        // before the setters below run, because every one of them touches it.
        binding = DdyTextInputLayoutBinding.inflate(
            LayoutInflater.from(context), this,
            false
        )
            .also { addView(it.root) }

        // The attributes are read by position in the styleable array, and typedArray must not be
        // used after the recycle call below.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, InfoRowAttrs.DDYTextInputLayout, defStyle, 0
        )
        labelText = typedArray.getText(5)
        secondaryErrorLabel = typedArray.getText(4)
        textPlaceholder = typedArray.getText(7)
        inputType = typedArray.getInt(1, 1)
        // With the default of Int.MAX_VALUE, a LengthFilter is always installed, even when no
        // limit is declared.
        maxLength = typedArray.getInt(0, Int.MAX_VALUE)
        // This runs before defaultIconColor is read, so the icon colour it sets may still come
        // from -1; a null or blank value selects the normal palette.
        error = typedArray.getText(3)
        // With false, the setter forces passwordExposed to true, so the text is shown unmasked and
        // the eye icon is hidden.
        asPassword = typedArray.getBoolean(2, false)
        defaultIconColor = typedArray.getColor(
            6,
            ContextCompat.getColor(
                context,
                R.color.ddyTextActionColor
            )
        )
        // This repeats the recolouring because the error, asPassword and passwordExposed setters
        // above ran updateIconColor while defaultIconColor was still -1.
        updateIconColor()
        typedArray.recycle()

        binding.textInputLayoutEditText.setLineSpacing(0f, 1.5f)
        binding.textInputLayoutLabel.setLineSpacing(0f, 1.5f)


        val iconSize = resources.getDimension(R.dimen.ddy_text_input_icon_default_size)
        binding.passwordInputLayoutIcon.iconSize = iconSize
        binding.textInputLayoutErrorIcon.iconSize = iconSize

        // Tapping the error icon clears the error through its setter, which restores the normal
        // palette and icon colour.
        binding.textInputLayoutErrorIcon.setOnClickListener { error = null }
        binding.passwordInputLayoutIcon.setOnClickListener { togglePasswordVisibility() }
        // Taps on the root, the label and both spacers all move focus into the edit text.
        binding.root.setOnClickListener { focusEditText() }
        binding.textInputLayoutLabel.setOnClickListener { focusEditText() }
        binding.startSpace.setOnClickListener { focusEditText() }
        binding.endSpace.setOnClickListener { focusEditText() }

    }

    private val binding: DdyTextInputLayoutBinding

    private var errorText: CharSequence? = null
    private var secondaryErrorText: CharSequence? = null

    /**
     * updateIconColor uses this only when there is no error text; a later change shows only at the
     * next updateIconColor call.
     */
    @ColorInt
    var defaultIconColor: Int = -1


    /**
     * true removes the transformation so the text is visible and shows the eye-slash icon; false
     * masks the text again.
     */
    var passwordExposed: Boolean = false
        set(value) {
            field = value
            if (value) {
                binding.textInputLayoutEditText.transformationMethod = null
                binding.passwordInputLayoutIcon.icon = FontIcon("eye-slash-light")
            } else {
                binding.textInputLayoutEditText.transformationMethod = PasswordTransformationMethod()
                binding.passwordInputLayoutIcon.icon = FontIcon("eye-light")
            }
            updateIconColor()
        }

    /**
     * Turning this on always resets the field to masked; turning it off hides the icon and leaves
     * the text permanently unmasked.
     */
    var asPassword: Boolean = false
        set(value) {
            field = value
            if (value) {
                binding.passwordInputLayoutIcon.visibility = View.VISIBLE
                passwordExposed = false
                binding.textInputLayoutEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD)
                binding.textInputLayoutEditText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
            } else {
                binding.passwordInputLayoutIcon.visibility = View.GONE
                passwordExposed = true
                binding.textInputLayoutEditText.setAutofillHints(null)
                binding.textInputLayoutEditText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }
            updateIconColor()
        }

    private val oppositePasswordValue: Boolean
        get() = passwordExposed.not()

    override val dividerView: View
        get() = binding.ddyTextInputLayoutItemBottomDivider

    var inputType: Int
        get() = binding.textInputLayoutEditText.inputType
        set(value) {
            binding.textInputLayoutEditText.inputType = value
        }

    var labelText: CharSequence?
        get() = binding.textInputLayoutLabel.text
        set(value) {
            binding.textInputLayoutLabel.text = value
            binding.textInputLayoutLabel.visibility =
                if (labelText.isNullOrBlank()) View.GONE else View.VISIBLE
        }

    fun setText(text: CharSequence) {
        binding.textInputLayoutEditText.setText(text)
    }

    /**
     * The getter returns the max of the first LengthFilter found, or Int.MAX_VALUE when there is
     * none; for example, filters [AllCaps, LengthFilter(10)] give 10.
     */
    var maxLength: Int
        get() {
            val lengthFilter = binding.textInputLayoutEditText.filters
                .toList()
                .mapIndexedNotNull { _, inputFilter -> inputFilter as? InputFilter.LengthFilter }
                .firstOrNull()

            return lengthFilter?.max ?: Int.MAX_VALUE
        }
        set(value) {
            // Each assignment replaces any existing LengthFilter and keeps the other filters.
            binding.textInputLayoutEditText.filters = binding.textInputLayoutEditText.filters.toMutableList().apply {
                removeAll { it is InputFilter.LengthFilter }
                add(
                    InputFilter.LengthFilter(value)
                )
            }.toTypedArray()
        }

    /**
     * The getter returns the stored value as it was given, including blank text, while only null
     * or blank values select the normal palette.
     */
    var error: CharSequence?
        get() = errorText
        set(value) {
            errorText = value
            if (value.isNullOrBlank()) {
                // The transition starts before the visibility and colour changes so that the error
                // icon appearing or disappearing is animated.
                TransitionManager.beginDelayedTransition(this)

                binding.textInputLayoutErrorIcon.visibility = View.GONE

                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.ddyListItemColor
                    )
                )

                binding.textInputLayoutEditText.apply {
                    setHintTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.ddyTextTertiaryColor
                        )
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.ddyTextPrimaryColor
                        )
                    )
                }
            } else {
                TransitionManager.beginDelayedTransition(this)

                binding.textInputLayoutErrorIcon.visibility = View.VISIBLE

                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.ddyErrorAlertBackgroundColor
                    )
                )

                binding.textInputLayoutEditText.apply {
                    setHintTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.ddyErrorAlertBorderColor
                        )
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.ddyErrorAlertTextColor
                        )
                    )
                }
            }


            // This must follow the assignment to errorText, because updateIconColor reads that
            // field.
            updateIconColor()

            // Force a fresh layout pass for this view and the icons barrier
            requestLayout()
            invalidate()
            binding.iconsBarrier.requestLayout()
            binding.iconsBarrier.invalidate()
            // After the relayout, the cursor is put back at the end of the current text.
            binding.textInputLayoutEditText.setSelection(binding.textInputLayoutEditText.text.length)
        }

    fun togglePasswordVisibility() {
        passwordExposed = oppositePasswordValue
        // The cursor is moved to the end after the masking changes.
        binding.textInputLayoutEditText.let { it.setSelection(it.text.length) }
    }

    /**
     * Only the password icon is recoloured; any non-empty error text gives the destructive colour,
     * and otherwise defaultIconColor is used.
     */
    fun updateIconColor() {
        if (errorText.isNullOrEmpty()) {
            binding.passwordInputLayoutIcon.setIconColor(defaultIconColor)
        } else {
            binding.passwordInputLayoutIcon.setIconColor(
                ContextCompat.getColor(context, R.color.ddyDestructiveButtonBackgroundColor)
            )
        }
    }

    /**
     * Calls action with the new text, its start, the replaced length and the inserted length on
     * every change of the edit text.
     */
    fun addTextChangedListener(action: (text: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        // Each call adds another watcher, and earlier ones keep firing; only onTextChanged is
        // forwarded.
        binding.textInputLayoutEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = action(text, start, before, count)
            override fun afterTextChanged(text: Editable?) {}
        })
    }

    fun focusEditText() {
        // Clearing focus across the whole window first means requestFocus is always a real focus
        // change; the cursor then goes to the end.
        rootView?.clearFocus()
        binding.textInputLayoutEditText.requestFocus()
        binding.textInputLayoutEditText.setSelection(binding.textInputLayoutEditText.text.length)
    }

    fun showErrorDialog() {

        /**
         * Either the label or the secondary error label is required as the dialog title.
         */
        val dialogTitle = labelText?.takeIf { it.isBlank().not() }
            ?: secondaryErrorLabel?.takeIf { it.isBlank().not() }
            ?: throw IllegalArgumentException("It's required to specify 'labelText' or " +
                    "'secondaryErrorTitle' to present an error message")

        // The dialog still opens when errorText is null, showing an empty message with a single
        // primary OK button.
        MessageDialog(
            context = context,
            title = dialogTitle,
            icon = FontIcon("exclamation-circle"),
            message = errorText ?: "",
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = context.getString(android.R.string.ok),
                    style = MessageDialog.ButtonStyle.PRIMARY
                )
            )
        ).show()
    }

    /**
     * The value is only stored; its one use is as the fallback dialog title in showErrorDialog.
     */
    var secondaryErrorLabel: CharSequence?
        get() = secondaryErrorText
        set(value) {
            secondaryErrorText = value
        }

    /**
     * This is the edit text's live Editable, so changes made through it edit the field directly.
     */
    val text: Editable
        get() = binding.textInputLayoutEditText.text

    /**
     * Returns a String copy that does not follow later edits.
     */
    fun getString(): String = text.toString()

    /**
     * The hint colour is set by the error setter, so the placeholder also switches palettes.
     */
    var textPlaceholder: CharSequence?
        get() = binding.textInputLayoutEditText.hint
        set(value) {
            binding.textInputLayoutEditText.hint = value
        }
}
