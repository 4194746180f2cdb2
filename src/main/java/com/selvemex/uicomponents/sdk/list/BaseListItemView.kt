/*
 * Implements a list row that shows an optional icon, a text label and a loading glyph inside a
 * ConstraintLayout filled from DdyBaseListItemBinding. The init block reads the style attributes
 * into shared icon state fields, sets iconStyle to resize and reposition the icon view, and then
 * calls updateIcon to build either a drawable icon or a font glyph from that state. The icon
 * setters and colour setters pass through updateIcon and updateIconColor, so a change to the
 * drawable, glyph, font type, colours or border rebuilds the icon from the combined state.
 * startLoading and stopLoading change the constraints at runtime through a ConstraintSet cloned
 * from the current layout, placing the lazily created loading view either over the icon or at the
 * end of the row.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYLoadingFontIconTextView
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.BorderedIconStyle
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.DefaultIconStyle
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.NoIconStyle
import com.selvemex.uicomponents.sdk.list.DDYIconView.CircleCornerStyle
import com.selvemex.uicomponents.sdk.list.DDYIconView.DrawableIcon
import com.selvemex.uicomponents.sdk.list.DDYIconView.FontIcon as FontGlyphIcon
import com.selvemex.uicomponents.sdk.list.DDYIconView.Boxed as RoundedCornerStyle
import com.selvemex.databinding.DdyBaseListItemBinding
import com.selvemex.uicomponents.sdk.inputs.BaseInputLayout

/**
 * Base list item view with an optional icon, a label and a loading indicator
 * */
abstract class BaseListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : BaseInputLayout(ContextThemeWrapper(context, R.style.ddyBaseListItem), attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the row's views during property initialization,
     * so every later initializer and the init block can already reach them.
     */
    val baseBinding: DdyBaseListItemBinding = DdyBaseListItemBinding.inflate(LayoutInflater.from(this.context), this)
    /**
     * Captures the icon's top margin from the layout before any style changes it, so the iconStyle
     * setter can restore it for every style other than a large bordered one.
     */
    private val defaultIconTopMargin =
        (baseBinding.ddyListIconView.layoutParams as ConstraintLayout.LayoutParams).topMargin
    /**
     * The first access comes from the init block, where the iconColor assignment runs
     * updateIconColor, and that access adds the view to this layout. The view is square, sized by
     * the small background dimension, and starts gone.
     */
    private val loadingIconTextView by lazy {
        val loadingFontIconTextView = DDYLoadingFontIconTextView(context.applicationContext)
        // The view is created in code, so it needs a generated id for the ConstraintSet
        // connections in startLoading to address it.
        loadingFontIconTextView.id = View.generateViewId()
        loadingFontIconTextView.isGone = true
        val loadingIconSizePixels = loadingFontIconTextView.resources.getDimensionPixelSize(
            R.dimen.ddy_list_item_small_font_background_size
        )
        loadingFontIconTextView.layoutParams = ConstraintLayout.LayoutParams(
            loadingIconSizePixels,
            loadingIconSizePixels
        )
        addView(loadingFontIconTextView)
        loadingFontIconTextView
    }

    override val dividerView: View
        get() = baseBinding.ddyListItemBottomDivider

    var label: CharSequence
        get() = baseBinding.ddyListItemLabelTextView.text
        set(value) {
            baseBinding.ddyListItemLabelTextView.text = value
        }

    var hasError = false
        set(value) {
            // Animates the swap between the error background and the normal selectable background.
            // The transition runs even when the value does not change.
            TransitionManager.beginDelayedTransition(this)
            if (value) {
                setBackgroundResource(R.drawable.ddy_error_selectable_item_background)
            } else {
                setBackgroundResource(R.drawable.ddy_selectable_item_background)
            }
            field = value
        }

    /**
     * Null means no override, and updateIcon then picks a background from the style and
     * useImageIcon.
     */
    private var backgroundColor: Int? = null
    /**
     * Takes effect only for bordered styles, because updateIcon turns the icon view's border off
     * for any other style.
     */
    private var borderEnabled = false
    @ColorInt
    private var borderColor: Int = 0
    @Px
    private var borderWidth: Int = 0
    @ColorInt
    var iconColor: Int? = null
        set(value) {
            // The field is stored first because updateIcon and updateIconColor both read it. The
            // glyph uses this colour for every style, but the loading glyph uses it only with
            // DefaultIconStyle.
            field = value
            updateIcon()
            updateIconColor()
        }

    var iconStyle: IconStyle = DefaultIconStyle
        set(value) {
            // This setter changes layout and tint but does not rebuild the icon, whose glyph size
            // depends on the style. setStyleAndBackground, setStyleWithBorder and init call
            // updateIcon afterwards.
            field = value

            // update icon view visibility
            baseBinding.ddyListIconView.isVisible = value !is NoIconStyle

            // update icon corner style
            val newIconStyle = when (value) {
                is NoIconStyle, is DefaultIconStyle -> RoundedCornerStyle(0f)
                is BorderedIconStyle.RoundedIconStyle -> RoundedCornerStyle(
                    resources.getDimension(
                        when (value.iconSize) {
                            BorderedIconStyle.IconSize.SMALL -> R.dimen.ddy_list_item_small_border_radius
                            BorderedIconStyle.IconSize.LARGE -> R.dimen.ddy_list_item_large_border_radius
                        }
                    )
                )
                is BorderedIconStyle.CircleIconStyle -> CircleCornerStyle
            }
            baseBinding.ddyListIconView.iconStyle = newIconStyle

            val isBorderedIcon = value is BorderedIconStyle
            // Only a bordered LARGE style gets the large size. For example, CircleIconStyle(LARGE)
            // gets the large background size and a top margin of minus ddySpaceXXS, while
            // CircleIconStyle(SMALL) gets the small size and the margin captured at construction.
            val shouldEnableLargeConstraints = isBorderedIcon &&
                (value as BorderedIconStyle).iconSize == BorderedIconStyle.IconSize.LARGE

            // With the default style the loading glyph takes the regular icon glyph size, because
            // startLoading lays it over the icon. Other styles use the separate loading size,
            // because the glyph sits at the row end.
            val loadingIconSize = if (value is DefaultIconStyle) {
                R.dimen.ddy_list_item_regular_font_icon_size
            } else {
                R.dimen.ddy_list_item_loading_icon_size
            }
            loadingIconTextView.iconSize = resources.getDimension(loadingIconSize)

            // update icon view size and alignment
            val iconLayoutParams = baseBinding.ddyListIconView.layoutParams as ConstraintLayout.LayoutParams
            val iconSize = if (shouldEnableLargeConstraints) {
                R.dimen.ddy_list_item_large_font_background_size
            } else {
                R.dimen.ddy_list_item_small_font_background_size
            }
            val iconSizeInPixels = resources.getDimensionPixelSize(iconSize)
            iconLayoutParams.height = iconSizeInPixels
            iconLayoutParams.width = iconSizeInPixels

            if (shouldEnableLargeConstraints) {
                iconLayoutParams.topMargin = -resources.getDimensionPixelSize(R.dimen.ddySpaceXXS)
            } else {
                iconLayoutParams.topMargin = defaultIconTopMargin
            }

            // Turning off clipping lets the large icon, which its negative top margin pulls
            // upward, draw into the padding.
            clipToPadding = false

            baseBinding.ddyListIconView.layoutParams = iconLayoutParams

            // Every style, NoIconStyle included, gets the same ddySpaceXXS top margin on the
            // label.
            val labelLayoutParams = baseBinding.ddyListItemLabelTextView.layoutParams as ConstraintLayout.LayoutParams
            labelLayoutParams.topMargin =
                resources.getDimensionPixelSize(R.dimen.ddySpaceXXS)
            baseBinding.ddyListItemLabelTextView.layoutParams = labelLayoutParams

            // Recolours the loading glyph, because its colour rule depends on whether the style is
            // DefaultIconStyle.
            updateIconColor()
        }

    /**
     * iconStyle is set first so the layout matches the new style before updateIcon builds the
     * glyph with the new size and background. The border is turned off.
     */
    fun setStyleAndBackground(newStyle: BorderedIconStyle.RoundedIconStyle, @ColorInt backgroundColor: Int) {
        iconStyle = newStyle
        this.backgroundColor = backgroundColor
        borderEnabled = false
        updateIcon()
    }

    /**
     * The border width and colour are only stored here, and updateIcon passes them to the icon
     * view.
     */
    fun setStyleWithBorder(
        newStyle: BorderedIconStyle.RoundedIconStyle,
        @ColorInt backgroundColor: Int,
        @Px borderWidth: Int,
        @ColorInt borderColor: Int
    ) {
        iconStyle = newStyle
        this.backgroundColor = backgroundColor
        borderEnabled = true
        this.borderWidth = borderWidth
        this.borderColor = borderColor
        updateIcon()
    }

    /**
     * These fields are shared by the setters, setFontIcon, init and updateIcon. A non-null
     * iconDrawable takes precedence over every glyph field.
     */
    internal var iconDrawable: Drawable? = null
    internal var iconType: FontIcon.FontType? = null
    internal var useImageIcon = false
    internal var iconName: String? = null

    /**
     * Shows the font glyph [iconName] (of [iconType], the kit's icon font when null) unless a
     * drawable was set.
     */
    fun setIcon(iconName: String, iconType: FontIcon.FontType? = null) {
        this.iconName = iconName
        this.iconType = iconType
        updateIcon()
    }

    /**
     * The drawable keeps hiding any glyph until setFontIcon clears it.
     */
    fun setIconDrawable(drawable: Drawable) {
        iconDrawable = drawable
        updateIcon()
    }

    internal fun updateIcon() {
        // Copying the properties into locals lets the when below smart-cast iconStyle to
        // BorderedIconStyle and read its iconSize.
        val iconStyle = iconStyle
        val iconDrawable = iconDrawable
        val useImageIcon = useImageIcon
        // Border width and colour are passed on every call, but whether the border shows depends
        // on the style. Switching to a non-bordered style therefore hides the border without
        // losing its settings.
        baseBinding.ddyListIconView.borderColor = borderColor
        baseBinding.ddyListIconView.borderWidth = borderWidth
        baseBinding.ddyListIconView.borderEnabled = if (iconStyle is BorderedIconStyle) borderEnabled else false
        // A drawable icon ignores iconName, iconType, iconColor and backgroundColor.
        val icon = if (iconDrawable != null) {
            DrawableIcon(iconDrawable)
        } else {
            val defaultIconName = if (useImageIcon) "image" else "selvemex"
            val defaultIconType = FontIcon.FontType.DIGIDENTICONS

            // Example: DefaultIconStyle with no overrides gives the selvemex glyph in
            // ddyListItemIconColor on a transparent background. A bordered style gives
            // ddyListItemIconAltColor on a ddyListItemIconColor background. useImageIcon switches
            // the glyph to image and the background to ddyListItemSupportColor.
            val defaultIconColor = if (iconStyle is DefaultIconStyle) {
                context.getColor(R.color.ddyListItemIconColor)
            } else {
                context.getColor(R.color.ddyListItemIconAltColor)
            }

            val defaultBackgroundColor = when {
                useImageIcon -> context.getColor(R.color.ddyListItemSupportColor)
                iconStyle !is DefaultIconStyle -> context.getColor(R.color.ddyListItemIconColor)
                else -> Color.TRANSPARENT
            }

            // Stored values override the defaults above, so a set iconColor or backgroundColor
            // applies whatever the style or useImageIcon.
            val fontText = iconName ?: defaultIconName
            val fontType = iconType ?: defaultIconType
            val fontIconColor = iconColor ?: defaultIconColor
            val backgroundColor = backgroundColor ?: defaultBackgroundColor

            // NoIconStyle still gets a glyph size, because the icon is built even while its view
            // is hidden.
            val fontIconSize = when (iconStyle) {
                is NoIconStyle, is DefaultIconStyle -> R.dimen.ddy_list_item_regular_font_icon_size
                is BorderedIconStyle -> when (iconStyle.iconSize) {
                    BorderedIconStyle.IconSize.SMALL -> R.dimen.ddy_list_item_small_font_icon_size
                    BorderedIconStyle.IconSize.LARGE -> R.dimen.ddy_list_item_large_font_icon_size
                }
            }

            val fontIconSizeInPixels = resources.getDimensionPixelSize(fontIconSize)

            FontGlyphIcon(
                fontText,
                fontType,
                fontIconSizeInPixels,
                fontIconColor,
                backgroundColor
            )
        }
        baseBinding.ddyListIconView.icon = icon
    }

    private fun updateIconColor() {
        // Only the default style uses iconColor for the loading glyph. Every other style uses
        // ddyListItemSupportColor.
        val color = when (iconStyle) {
            is DefaultIconStyle -> iconColor ?: context.getColor(R.color.ddyListItemIconColor)
            else -> context.getColor(R.color.ddyListItemSupportColor)
        }
        loadingIconTextView.setIconColor(color)
    }

    /**
     * Clearing the drawable lets the glyph show. A null icon falls back to the "selvemex" glyph
     * of DIGIDENTICONS.
     */
    internal fun setFontIcon(icon: FontIcon?) {
        iconDrawable = null
        iconType = icon?.type
        iconName = icon?.text
        // Resetting this also drops the image placeholder that init may have turned on.
        useImageIcon = false
        updateIcon()
    }

    /**
     * Start loading animation, disable interactions and display loading icon
     * */
    fun startLoading() {
        // The row stays disabled until stopLoading enables it again.
        isEnabled = false

        // With the default style the loading glyph takes the icon's place. It has no start margin
        // and a ddySpaceM end margin, it is pinned to the icon's top and start, and it ends at the
        // label's start.
        if (iconStyle is DefaultIconStyle) {
            setLoadingIconMargins(loadingIconTextView, null, R.dimen.ddySpaceM)

            // Cloning copies every child's current constraints, so applying the set changes only
            // the connections made below.
            val constraints = ConstraintSet().also { it.clone(this) }
            constraints.connect(
                loadingIconTextView.id,
                TOP,
                baseBinding.ddyListIconView.id,
                TOP
            )
            constraints.connect(
                loadingIconTextView.id,
                END,
                baseBinding.ddyListItemLabelTextView.id,
                START
            )
            constraints.connect(
                loadingIconTextView.id,
                START,
                baseBinding.ddyListIconView.id,
                START
            )
            constraints.applyTo(this)

            // Setting alpha instead of visibility hides the icon but keeps its space, so the label
            // does not shift.
            baseBinding.ddyListIconView.alpha = 0f
        } else {
            // place loading icon at the end, after label and stub
            setLoadingIconMargins(loadingIconTextView, R.dimen.ddySpaceM, R.dimen.ddySpaceM)

            // For other styles the loading glyph sits between the label and the parent's end, and
            // vertically between the parent's top and the bottom space.
            val constraints = ConstraintSet().also { it.clone(this) } // current constraints
            constraints.connect(
                loadingIconTextView.id,
                TOP,
                PARENT_ID,
                TOP
            )
            constraints.connect(
                loadingIconTextView.id,
                BOTTOM,
                baseBinding.ddyListItemBottomSpace.id,
                TOP
            )
            constraints.connect(
                loadingIconTextView.id,
                END,
                PARENT_ID,
                END
            )
            constraints.connect(
                loadingIconTextView.id,
                START,
                baseBinding.ddyListItemLabelTextView.id,
                END
            )
            // The label and the view stub are anchored to end at the loading glyph, which narrows
            // them by the glyph and its margins. stopLoading anchors both to the end space again.
            constraints.connect(
                baseBinding.ddyListItemLabelTextView.id,
                END,
                loadingIconTextView.id,
                START
            )
            constraints.connect(
                baseBinding.viewStub.id,
                END,
                loadingIconTextView.id,
                START
            )
            constraints.applyTo(this)
        }

        loadingIconTextView.startLoading()
    }

    /**
     * Undoes startLoading for both styles. The loading glyph's own constraints are left in place
     * because the glyph is hidden.
     */
    fun stopLoading() {
        isEnabled = true
        baseBinding.ddyListIconView.alpha = 1f

        loadingIconTextView.clearAnimation()
        loadingIconTextView.isVisible = false

        val constraints = ConstraintSet().also { it.clone(this) }
        constraints.connect(
            baseBinding.ddyListItemLabelTextView.id,
            END,
            baseBinding.ddyListItemEndSpace.id,
            START
        )
        constraints.connect(
            baseBinding.viewStub.id,
            END,
            baseBinding.ddyListItemEndSpace.id,
            START
        )
        constraints.applyTo(this)
    }

    /**
     * A null dimension resource gives a margin of zero. For example, a null start and ddySpaceM
     * for the end give 0 at the start and the pixel size of ddySpaceM at the end.
     */
    private fun setLoadingIconMargins(
        loadingIconView: DDYLoadingFontIconTextView,
        @DimenRes startMargin: Int?,
        @DimenRes endMargin: Int?
    ) {
        val loadingIconViewLayoutParams = loadingIconTextView.layoutParams as ConstraintLayout.LayoutParams
        loadingIconViewLayoutParams.setMarginStart(
            startMargin?.let { loadingIconView.resources.getDimensionPixelSize(it) } ?: 0
        )
        loadingIconViewLayoutParams.setMarginEnd(
            endMargin?.let { loadingIconView.resources.getDimensionPixelSize(it) } ?: 0
        )
        loadingIconTextView.layoutParams = loadingIconViewLayoutParams
    }

    /**
     * init sets the notch glyph, so a call made after construction replaces it.
     */
    fun setLoadingIcon(icon: FontIcon?) {
        loadingIconTextView.icon = icon
    }

    /**
     * DefaultIconStyle and NoIconStyle are single objects. Each bordered style carries a SMALL or
     * LARGE size, which sets the corner radius, the background size and the glyph size.
     */
    sealed class IconStyle {
        internal object DefaultIconStyle : IconStyle()
        internal object NoIconStyle : IconStyle()
        sealed class BorderedIconStyle(val iconSize: IconSize) : IconStyle() {
            class RoundedIconStyle(size: IconSize) : BorderedIconStyle(size)
            class CircleIconStyle(iconSize: IconSize) : BorderedIconStyle(iconSize)
            enum class IconSize { SMALL, LARGE }
        }
    }

    init {
        // The InfoRow styleable is read by position, so each index below must match the order of
        // that styleable's entries.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.InfoRow,
            defStyleAttr,
            0
        )

        // The loading flag is read here but used last, after all state and the style are set.
        val startLoading = typedArray.getBoolean(11, false)

        hasError = typedArray.getBoolean(0, false)
        label = typedArray.getText(12) ?: ""

        // takeIf keeps the colour only when the attribute is present, so the WHITE fallback is
        // never stored and the field stays null.
        backgroundColor = typedArray.getColor(
            1,
            Color.WHITE
        ).takeIf { typedArray.hasValue(1) }

        // When the flag itself is absent, the border is enabled if either the border width or the
        // border colour attribute is present.
        borderEnabled = typedArray.getBoolean(
            2,
            typedArray.hasValue(4) ||
                typedArray.hasValue(3)
        )
        borderColor = typedArray.getColor(
            3,
            context.getColor(R.color.ddySeparatorColor)
        )
        borderWidth = typedArray.getDimensionPixelSize(
            4,
            typedArray.resources.getDimensionPixelSize(R.dimen.ddy_list_item_default_border_size)
        )

        // This assignment runs the iconColor setter, which already calls updateIcon and
        // updateIconColor with the attributes read so far.
        iconColor = typedArray.getColor(
            5,
            Color.WHITE
        ).takeIf { typedArray.hasValue(5) }

        iconDrawable = typedArray.getDrawable(6)

        // A missing value of -1, or an index past the FontType entries, leaves iconType null, so
        // updateIcon falls back to DIGIDENTICONS. A value of 0 maps to the first entry.
        val fontIconType = typedArray.getInt(7, -1)
        iconType = if (fontIconType == -1 || fontIconType >= FontIcon.FontType.values().size) {
            null
        } else {
            FontIcon.FontType.values()[fontIconType]
        }

        useImageIcon = typedArray.getBoolean(8, false)

        iconName = typedArray.getString(9)

        // A missing style attribute reads as 0, so rows default to NoIconStyle. Any value outside
        // 0 to 5 throws.
        iconStyle = when (val iconStyleType = typedArray.getInt(10, 0)) {
            0 -> NoIconStyle
            1 -> DefaultIconStyle
            2 -> BorderedIconStyle.RoundedIconStyle(BorderedIconStyle.IconSize.SMALL)
            3 -> BorderedIconStyle.RoundedIconStyle(BorderedIconStyle.IconSize.LARGE)
            4 -> BorderedIconStyle.CircleIconStyle(BorderedIconStyle.IconSize.SMALL)
            5 -> BorderedIconStyle.CircleIconStyle(BorderedIconStyle.IconSize.LARGE)
            else -> throw IllegalArgumentException("Invalid iconStyle = $iconStyleType")
        }

        typedArray.recycle()

        // The iconStyle setter only handles layout and tint, so this call builds the icon from the
        // full attribute state.
        updateIcon()

        // The light notch is used for every style except the default one.
        setLoadingIcon(
            FontIcon(
                if (iconStyle is DefaultIconStyle) "circle-notch" else "circle-notch-light"
            )
        )

        if (startLoading) startLoading()
    }
}
