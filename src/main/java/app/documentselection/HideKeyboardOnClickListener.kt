/*
 * Hides the soft keyboard from whichever view is clicked.
 */
package app.documentselection

import android.view.View
import readid.capture.hideKeyboard

class HideKeyboardOnClickListener : View.OnClickListener {
    override fun onClick(v: View) = v.hideKeyboard()
}
