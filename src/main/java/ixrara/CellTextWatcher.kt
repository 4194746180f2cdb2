package ixrara

import android.text.Editable
import android.text.TextWatcher
import com.selvemex.uicomponents.sdk.inputs.NumericInputAdapter

internal class CellTextWatcher(
    private val atLast: Boolean,
    private val adapter: NumericInputAdapter,
    private val holder: NumericInputAdapter.NumericInputViewHolder
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * A filled cell hands the focus on to the first empty cell (the last cell keeps it), then every
     * listener receives the whole PIN entered so far.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty() && !atLast && holder.editText.hasFocus()) {
            adapter.focusFirstEmptyField()
        }
        val pin = adapter.getPin()
        adapter.textChangeListeners.forEach { it(pin) }
    }
}
