/*
 * Passes each focus change of the watched view to NumericInputAdapter.updateCursor for the bound
 * holder, with whether focus was gained.
 */
package ixrara

import android.view.View
import com.selvemex.uicomponents.sdk.inputs.NumericInputAdapter

internal class HolderFocusListener(private val holder: NumericInputAdapter.NumericInputViewHolder) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        NumericInputAdapter.updateCursor(holder, hasFocus)
    }
}
