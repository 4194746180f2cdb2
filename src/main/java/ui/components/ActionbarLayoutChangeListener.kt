/*
 * Rebuilds the action bar's title layout after a layout pass that changed the watched view's
 * horizontal edges.
 */
package ui.components

import android.view.View
import com.selvemex.uicomponents.sdk.actionbar.DDYActionbar

class ActionbarLayoutChangeListener(private val actionbar: DDYActionbar) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {

        val hasLayoutChanged = oldLeft != left || oldRight != right

        if (hasLayoutChanged) {
            // Posted to run later on the view's queue, outside the current layout callback.
            actionbar.post(actionbar::updateTitleLayout)
        }
    }

}
