/*
 * Hides the keyboard through hideKeyboard whenever the clicked view is tapped.
 */
package app.documentselection

import android.view.View
import readid.capture.hideKeyboard

internal class ViewClickListener : View.OnClickListener {
    override fun onClick(view: View) = view.hideKeyboard()
}
