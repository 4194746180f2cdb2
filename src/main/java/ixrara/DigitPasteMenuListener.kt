/*
 * Handles a popup menu item click by pasting the stored digits into the numeric input layout's
 * adapter, and reports the click as consumed.
 */
package ixrara

import android.view.MenuItem
import android.widget.PopupMenu
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout

internal class DigitPasteMenuListener (private val layout: DDYNumericInputLayout, private val digits: CharSequence): PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        layout.adapter.pasteClipboard(digits)
        return true
    }

}
