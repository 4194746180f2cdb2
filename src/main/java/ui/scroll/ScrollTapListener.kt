/*
 * Gesture listener that reports a single tap as handled only when it lands inside the scroll
 * view's bottom overlay.
 */
package ui.scroll

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import com.selvemex.uicomponents.sdk.content.DDYScrollView
import kotlin.math.roundToInt

class ScrollTapListener(scrollView: DDYScrollView) : GestureDetector.SimpleOnGestureListener() {
    private val scrollView: DDYScrollView

    init {
        this.scrollView = scrollView
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val hitRect = Rect()
        scrollView.bottomOverlay.getHitRect(hitRect)
        // The tap coordinates are rounded to whole pixels, e.g. 10.6 becomes 11, before they are
        // tested against the overlay's hit rectangle.
        return hitRect.contains(
            e.x.roundToInt(),
            e.y.roundToInt()
        )
    }
}
