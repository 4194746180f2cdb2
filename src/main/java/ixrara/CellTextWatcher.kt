package ixrara

import android.text.Editable
import android.text.TextWatcher
import com.selvemex.uicomponents.sdk.inputs.NumericInputAdapter

/**
 * Watches one digit cell of the numeric input: a typed digit moves the focus on to the first empty
 * cell (the last cell keeps it), and once every cell holds a digit the whole input goes to the
 * adapter's text change listeners.
 */
internal class CellTextWatcher(
    private val atLast: Boolean,
    private val adapter: NumericInputAdapter,
    private val holder: NumericInputAdapter.NumericInputViewHolder
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (!s.isNullOrEmpty() && !atLast) {
            adapter.focusFirstEmptyField()
        }
        NumericInputAdapter.updateCursor(holder, holder.editText.hasFocus())
        val pin = adapter.getPin()
        if (pin.length == adapter.length.digits) adapter.textChangeListeners.forEach { it(pin) }
    }
}
