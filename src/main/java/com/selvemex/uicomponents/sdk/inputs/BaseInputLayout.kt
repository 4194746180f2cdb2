package com.selvemex.uicomponents.sdk.inputs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A row of a DDY list group (text and numeric inputs, toggles, list items): it draws a divider
 * under itself, which the group hides under the last row and shows again when a row is added
 * below it.
 */
abstract class BaseInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract val dividerView: View

    var dividerColor: Int = 0
        set(@ColorInt value) {
            field = value
            dividerView.setBackgroundColor(value)
        }

    /** The first row of a group keeps its divider. */
    fun markFirst() {
        dividerView.visibility = View.VISIBLE
    }

    /** The last row of a group has no divider under it. */
    fun markLast() {
        dividerView.visibility = View.GONE
    }

    fun onItemAddedBelow() {
        dividerView.visibility = View.VISIBLE
    }

    /** A transparent group shows no dividers between its rows. */
    fun applyTransparentStyle() {
        dividerView.visibility = View.GONE
    }
}
