package readid.capture

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources

// View helpers of the manual entry pages (document details and CAN).

/**
 * Hides the soft keyboard that the view's window shows.
 */
fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Turns typed letters into capitals, as the MRZ and document numbers are written.
 */
fun EditText.forceUppercase() {
    filters = filters + InputFilter.AllCaps()
}

fun EditText.setTextColors(textColor: Int, hintTextColor: Int) {
    setTextColor(textColor)
    setHintTextColor(hintTextColor)
}

/**
 * Draws the field's border in the error colour when its input is wrong.
 */
fun EditText.applyBorderColor(uiResources: UIResources, isError: Boolean) {
    val color = uiResources.get(
        context,
        if (isError) UIResources.ReadIDColor.ERROR_COLOR else UIResources.ReadIDColor.INPUT_FIELD_BORDER_COLOR,
    )
    val cornerRadius = resources.getDimension(R.dimen.readid_button_corner_radius)
    background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        this.cornerRadius = cornerRadius
        setColor(uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
        setStroke(Math.round(resources.getDimension(R.dimen.readid_button_stroke_width)), color)
    }
}

/**
 * Shows the text, or hides the view for 0.
 */
fun TextView.setTextRes(@StringRes textRes: Int) {
    if (textRes == 0) {
        text = null
        visibility = View.GONE
    } else {
        setText(textRes)
        visibility = View.VISIBLE
    }
}

/**
 * Tells accessibility services whether the field's input is wrong, and why.
 */
fun AccessibilityNodeInfo.setErrorState(level: CharSequence?) {
    isContentInvalid = level != null
    this.error = level
}

/**
 * The spoken form of an input error of the field with the given label, or null for none (0).
 */
@JvmName("accessibilityHintOf")
fun @receiver:StringRes Int.accessibilityHint(context: Context?, label: CharSequence?): String? =
    accessibilityHint(this, context, label)

fun accessibilityHint(@StringRes errorResId: Int, context: Context?, label: CharSequence?): String? {
    if (errorResId == 0 || context == null) return null
    return when (errorResId) {
        R.string.readid_manual_input_required_error ->
            context.getString(R.string.readid_manual_input_required_accessibility_hint, label ?: "")
        R.string.readid_manual_input_invalid_date_error ->
            context.getString(R.string.readid_manual_input_invalid_date_accessibility_hint)
        else -> "${label ?: ""}: ${context.getString(errorResId)}"
    }
}
