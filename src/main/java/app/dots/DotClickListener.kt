/*
 * Moves the pager to this dot's position with smooth scrolling, but only when dots are clickable
 * and the position is below the pager's count.
 */
package app.dots

import android.view.View
import com.selvemex.uicomponents.sdk.dots.DDYDotsIndicator

internal class DotClickListener(
    private val indicator: DDYDotsIndicator,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (indicator.dotsClickable &&
            position < (indicator.pager?.count ?: 0)) {
            indicator.pager?.setCurrentItem(position, true)
        }
    }
}
