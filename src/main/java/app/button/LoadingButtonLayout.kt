/*
 * A ConstraintLayout base for a button that shows text, an optional font icon and a loading
 * spinner that can take the place of either. Subclasses supply the text and icon views through
 * setupBinding and the abstract properties. init calls setupBinding first, then reads the styled
 * attributes for text, text appearance, icon, initial loading state and loading icon. It then
 * reads the applied text appearance again for font family and line height. The spinner view is
 * created on first access, which always happens during init when the loading icon is set.
 */
package app.button

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.setPadding
import androidx.core.widget.TextViewCompat
import app.codec.InfoRowAttrs
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon

abstract class LoadingButtonLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Stays -1 until setTextAppearance receives another value. The second attribute lookup in init
     * reads the style stored here.
     */
    @StyleRes
    private var textAppearance = -1
    /**
     * Gets a generated id so ConstraintSet can connect it, starts hidden, and is added as this
     * layout's own child.
     */
    private val loadingIconTextView by lazy {
        DDYLoadingFontIconTextView(context.applicationContext).apply {
            id = View.generateViewId()
            visibility = View.GONE
            this@LoadingButtonLayout.addView(this)
        }
    }

    init {
        // Must run before the attribute reads below, because every later step reaches
        // buttonTextView or fontIconTextView.
        setupBinding()

        context.theme.obtainStyledAttributes(
                attrs,
                InfoRowAttrs.loadingButtonAttrs,
                defStyleAttr,
                0
        ).run {
            // The getter indices are positions within InfoRowAttrs.loadingButtonAttrs, so
            // reordering that array changes which attribute each call reads.
            text = getText(4)

            setTextAppearance(
                    getResourceId(5, -1)
            )

            // -1 means no font type was given; then Digidenticons is used
            val fontTypeIndex = getInt(0, -1)
            // An index past the end of FontType.values() falls back just like a missing one; for
            // example, index 7 with five types gives the default rather than an exception.
            val font = if (fontTypeIndex != -1 && FontIcon.FontType.values().size > fontTypeIndex)
                FontIcon.FontType.values()[fontTypeIndex]
            else
                FontIcon.FontType.DIGIDENTICONS

            // With no icon attribute, setIcon is not called, and the icon view keeps whatever
            // state the subclass gave it.
            getString(1)
                    ?.let {
                        FontIcon(it, font)
                    }?.let(
                            ::setIcon
                    )

            // This runs before setLoadingIcon below, so the spinner's startLoading is called while
            // its icon is still unset.
            if (getBoolean(2, false)) {
                startLoading()
            }

            // The fallback icon is built without the font type chosen above.
            val loadingIconName = getString(3)
                    ?: "circle-notch"

            FontIcon(loadingIconName).let(
                    ::setLoadingIcon
            )

            // Must come after the last getter, since recycle releases the TypedArray.
            recycle()
        }

        // Passes the stored style as defStyleRes with no AttributeSet, so only that style supplies
        // fontFamily and lineHeight.
        context.obtainStyledAttributes(
                null,
                intArrayOf(
                        android.R.attr.fontFamily,
                        android.R.attr.lineHeight
                ),
                0,
                textAppearance
        ).run {
            val fontFamily = getResourceId(0, -1)
            // An absent line height gives -1f, which toInt keeps as the -1 sentinel tested below;
            // a 20.7px value truncates to 20.
            val lineHeight = getDimension(1, -1f).toInt()

            if (fontFamily != -1) {
                // Passes the current typeface style so bold or italic survives the font swap.
                buttonTextView.setTypeface(
                        ResourcesCompat.getFont(context, fontFamily),
                        buttonTextView.typeface.style
                )
            }

            if (lineHeight != -1) {
                buttonTextView.run {
                    // Keeps the text view at least one line tall even when its text is empty.
                    minHeight = lineHeight
                    TextViewCompat.setLineHeight(
                            buttonTextView,
                            lineHeight
                    )
                }

                // the layout itself takes the line height as its minimum size
                fontIconTextView.run {
                    val minimumSize = lineHeight
                    this@LoadingButtonLayout.minHeight = minimumSize
                    this@LoadingButtonLayout.minWidth = minimumSize
                }
            }

            recycle()
        }
    }

    abstract fun setupBinding()
    abstract val fontIconTextView: DDYFontIconTextView
    abstract val buttonTextView: TextView

    open var text: CharSequence?
        get() = buttonTextView.text
        set(text) {
            buttonTextView.text = text
        }

    fun getTextAppearance(): Int = textAppearance

    /**
     * The getter is true only while the spinner view is VISIBLE. The setter is private, so callers
     * change state through startLoading and stopLoading.
     */
    var isLoading
        get() = loadingIconTextView.visibility == VISIBLE
        private set(isLoading) {
            // The layout is disabled for the whole loading period and enabled again by
            // stopLoading.
            isEnabled = !isLoading
            if (isLoading) {
                // If an icon is visible, the spinner takes its place. Otherwise it is centred over
                // the whole layout and the text is hidden.
                if (buttonHasIcon()) {
                    replaceIconWithLoadingIcon()
                } else {
                    replaceTextWithLoadingIcon()
                }
                // The icon is hidden by alpha rather than GONE, so its box stays in place for a
                // spinner pinned to it.
                fontIconTextView.alpha = 0f
                loadingIconTextView.startLoading()
            } else {
                // The icon is shown again only if one is set, and the text is always made opaque.
                // The constraints added while loading are left as they are.
                fontIconTextView.alpha =
                        if (fontIconTextView.icon != null) 1f
                        else 0f
                loadingIconTextView.clearAnimation()
                loadingIconTextView.visibility = View.GONE
                buttonTextView.alpha = 1f
            }
        }

    fun startLoading() {
        isLoading = true
    }

    fun stopLoading() {
        isLoading = false
    }

    private fun buttonHasIcon() =
            fontIconTextView.visibility == VISIBLE

    /**
     * Clones the current constraints and pins all four spinner edges to the icon view, so the
     * spinner fills the icon's box.
     */
    private fun replaceIconWithLoadingIcon() {
        val constraintSet = ConstraintSet().also {
            it.clone(this)

            with(it) {
                connect(
                        loadingIconTextView.id, ConstraintSet.TOP,
                        fontIconTextView.id, ConstraintSet.TOP
                )
                connect(
                        loadingIconTextView.id, ConstraintSet.BOTTOM,
                        fontIconTextView.id, ConstraintSet.BOTTOM
                )
                connect(
                        loadingIconTextView.id, ConstraintSet.START,
                        fontIconTextView.id, ConstraintSet.START
                )
                connect(
                        loadingIconTextView.id, ConstraintSet.END,
                        fontIconTextView.id, ConstraintSet.END
                )
            }
        }

        constraintSet.applyTo(this)
    }

    /**
     * Pins the spinner to all four parent edges to centre it, then hides the text by alpha so the
     * layout keeps its measured size.
     */
    private fun replaceTextWithLoadingIcon() {
        val constraintSet = ConstraintSet().also {
            it.clone(this)

            with(it) {
                connect(
                        loadingIconTextView.id, ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP
                )
                connect(
                        loadingIconTextView.id, ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
                )
                connect(
                        loadingIconTextView.id, ConstraintSet.START,
                        ConstraintSet.PARENT_ID, ConstraintSet.START
                )
                connect(
                        loadingIconTextView.id, ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END
                )
            }
        }

        constraintSet.applyTo(this)
        buttonTextView.alpha = 0f
    }

    /**
     * A null icon sets GONE, which buttonHasIcon then reads as "no icon".
     */
    fun setIcon(icon: FontIcon?) {
        fontIconTextView.icon = icon
        fontIconTextView.visibility =
                if (icon != null) VISIBLE
                else View.GONE
    }

    fun setLoadingIcon(loadingIcon: FontIcon?) {
        loadingIconTextView.icon = loadingIcon
    }

    /**
     * Ignores -1, the value init passes when the attribute is missing, and keeps the stored value.
     */
    fun setTextAppearance(@StyleRes textAppearance: Int) {
        if (textAppearance == -1) {
            return
        }
        TextViewCompat.setTextAppearance(buttonTextView, textAppearance)
        // Both icons take the text's colour and size; for example, 16px text gives 16px icons and
        // 4px padding around the static icon.
        fontIconTextView.setIconColor(buttonTextView.currentTextColor)
        fontIconTextView.iconSize = buttonTextView.textSize
        fontIconTextView.setPadding(
                (fontIconTextView.iconSize / 4).toInt()
        )
        loadingIconTextView.setIconColor(buttonTextView.currentTextColor)
        loadingIconTextView.iconSize = buttonTextView.textSize

        // Moves the text down by a quarter of the font's descent; for example, a 4px descent
        // shifts it 1px.
        buttonTextView.translationY = buttonTextView.paint.descent() / 4
        // The style is stored only after it has been applied, so getTextAppearance and the lookup
        // in init see the applied style.
        this.textAppearance = textAppearance
    }
}
