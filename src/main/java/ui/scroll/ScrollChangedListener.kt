package ui.scroll

import android.view.ViewTreeObserver
import com.selvemex.uicomponents.sdk.content.DDYScrollView

/**
 * Updates the scroll view's top and bottom overlays whenever its content scrolls.
 */
class ScrollChangedListener(private val scrollView: DDYScrollView) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        scrollView.updateOverlays()
    }
}
