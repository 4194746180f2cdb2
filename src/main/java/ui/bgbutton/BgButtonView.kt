/*
 * Builds the button's content in code. setupBinding creates a hidden font icon and a centred
 * label, and lays them out as a packed horizontal chain that is also centred vertically. It wraps
 * them in a FontIconTextBinding, which the two overridden properties read. It then applies the
 * themed background and makes the view clickable and focusable.
 */
package ui.bgbutton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.button.LoadingButtonLayout
import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView
import ui.binding.FontIconTextBinding

/**
 * A DDY button with a background: an optional font icon before a centred label, on the drawable
 * that the button's style gives as `ddyBgButtonBackground` (primary, secondary, destructive,
 * numeric keyboard).
 */
abstract class BgButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoadingButtonLayout(context, attrs, defStyleAttr) {

    /**
     * This is set only in setupBinding, so reading buttonTextView or fontIconTextView before that
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FontIconTextBinding

    override val buttonTextView: TextView
        get() = binding.label

    override val fontIconTextView: DDYFontIconTextView
        get() = binding.icon

    override fun setupBinding() {
        val icon = DDYFontIconTextView(context).apply {
            // ConstraintSet addresses views by id, so each child needs a generated one.
            id = View.generateViewId()
            visibility = View.GONE
        }
        val label = DDYTextView(context, null).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
        }
        addView(icon, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(label, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        ConstraintSet().apply {
            // clone copies the layout params of children already added, so both addView calls must
            // come before it.
            clone(this@BgButtonView)
            // The icon and the label form a packed chain, centred in the button.
            createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                intArrayOf(icon.id, label.id), null, ConstraintSet.CHAIN_PACKED
            )
            for (viewId in intArrayOf(icon.id, label.id)) {
                connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            applyTo(this@BgButtonView)
        }
        binding = FontIconTextBinding(this, icon, label)

        context.theme.obtainStyledAttributes(intArrayOf(R.attr.ddyBgButtonBackground)).run {
            // If the theme lacks the attribute, this gives null and the current background is
            // kept.
            getDrawable(0)?.let { background = it }
            // The TypedArray is released once its one value has been read.
            recycle()
        }
        isClickable = true
        isFocusable = true
    }

}
