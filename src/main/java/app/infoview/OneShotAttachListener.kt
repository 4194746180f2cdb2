/*
 * Waits for the first attach to a window, then unregisters itself and clears infoView's
 * context-menu listener; detach does nothing.
 */
package app.infoview

import android.view.View

class OneShotAttachListener(private val view: View, private val infoView: InfoRowView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // Removing itself here makes the clearing happen once, even across later re-attaches.
        this.view.removeOnAttachStateChangeListener(this)
        infoView.setOnCreateContextMenuListener(null)
    }
    override fun onViewDetachedFromWindow(view: View) = Unit
}
