/*
 * Builds a vertical row of three text views (title, value and error code), each hidden while its
 * text is null or empty. Initial texts come from styled attributes and padding comes from a
 * dimension. A single Copy context-menu item reads the current title, text and errorCode at tap
 * time. Any OnCreateContextMenuListener is cleared at once if the row is already attached,
 * otherwise by OneShotAttachListener on first attach.
 */
package app.infoview

import android.util.AttributeSet
import android.view.ContextMenu
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.codec.InfoRowAttrs
import app.theme.ThemeColors
import com.selvemex.R
import com.selvemex.uicomponents.sdk.text.DDYTextView

/**
 * Displays information row with a parameter title, value and an optional error code.
 */
abstract class InfoRowView(
    context: ContextThemeWrapper,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: DDYTextView
    private val textView: DDYTextView
    private val errorView: DDYTextView

    /**
     * Each setter pushes the value into its view and updates visibility; init assigns these only
     * after the views exist.
     */
    var title: String? = null
        set(value) {
            field = value
            bindText(titleView, value)
        }

    var text: String? = null
        set(value) {
            field = value
            bindText(textView, value)
        }

    var errorCode: String? = null
        set(value) {
            field = value
            bindText(errorView, value)
        }

    init {
        orientation = VERTICAL
        val primaryTextColor = ThemeColors.resolveColor(
            context,
            android.R.attr.textColor,
            ContextCompat.getColor(context, R.color.ddyTextPrimaryColor)
        )
        val errorTextColor = ThemeColors.resolveColor(
            context,
            R.attr.errorTextColor,
            ContextCompat.getColor(context, R.color.ddyTextPrimaryColor)
        )
        // Creation order is addView order, so the title sits above the value and the value above
        // the error code.
        titleView = createTextView(R.style.ddyTextSBold, null, TEXT_ALIGNMENT_VIEW_START, primaryTextColor)
        textView = createTextView(R.style.ddyTextSRegular, null, TEXT_ALIGNMENT_VIEW_START, primaryTextColor)
        // The error line gets extra top spacing and end alignment, setting it apart from the two
        // lines above.
        errorView = createTextView(R.style.ddyTextXXSRegular, R.dimen.ddySpaceM, TEXT_ALIGNMENT_VIEW_END, errorTextColor)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            InfoRowAttrs.STYLEABLE,
            defStyleAttr,
            0
        )
        // Title uses index 3, error code index 1, and text index 2, falling back to index 0 when 2
        // is absent.
        title = attributes.getString(3)
        text = attributes.getString(2) ?: attributes.getString(0)
        errorCode = attributes.getString(1)
        // The TypedArray must not be read after recycle, so every value is pulled out above.
        attributes.recycle()

        val padding = resources.getDimensionPixelSize(R.dimen.ddySpaceM)
        setPadding(padding, padding, padding, padding)

        // Outside a window, clearing waits for OneShotAttachListener to run on first attach.
        if (ViewCompat.isAttachedToWindow(this)) {
            setOnCreateContextMenuListener(null)
        } else {
            addOnAttachStateChangeListener(OneShotAttachListener(this, this))
        }
    }

    private fun createTextView(
        @StyleRes textAttrs: Int,
        @DimenRes addTopPaddingDp: Int?,
        textAlignment: Int,
        textColor: Int
    ): DDYTextView {
        // Each child gets its own ContextThemeWrapper, so the text style applies as that view's
        // theme.
        return DDYTextView(ContextThemeWrapper(context, textAttrs), null, 0).apply {
            setTextColor(textColor)
            if (addTopPaddingDp != null) {
                // Adds to the existing top padding rather than replacing it.
                setPadding(paddingLeft, paddingTop + resources.getDimensionPixelSize(addTopPaddingDp), paddingRight, paddingBottom)
            }
            this.textAlignment = textAlignment
        }.also(::addView)
    }

    private fun bindText(view: DDYTextView, value: String?) {
        view.text = value
        // Empty strings hide the view the same way null does.
        view.isVisible = !value.isNullOrEmpty()
    }

    public override fun onCreateContextMenu(menu: ContextMenu) {
        // Group 0, id 0 and order 0, labelled with the platform copy string.
        menu.add(0, 0, 0, android.R.string.copy)
            .setOnMenuItemClickListener(CopyMenuItemListener(this))
    }
}
