/*
 * Draws an icon tile that shows either a Drawable scaled to cover the content area or font glyphs
 * centred over a background fill, optionally outlined by a border. Setting icon detaches the
 * previous drawable, prepares the new one and refreshes the fill and text paints, while iconStyle
 * and borderEnabled rebuild the shared clipPath. The size-dependent state, the drawable matrix and
 * the clip path, is computed in layout once the view has dimensions. onDraw then clips the icon to
 * clipPath and strokes the border outside that clip. All geometry is in content coordinates, with
 * padding applied by a translate in onDraw.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.graphics.withSave
import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.FontIcon.FontType
import com.google.android.material.resources.TextAppearance
import ui.density.dpToPxFloat
import ui.density.dpToPxInt
import util.TextUtil

class DDYIconView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    sealed class Icon

    sealed class IconStyle
    object CircleCornerStyle : IconStyle()
    data class Boxed(val cornerRadius: Float = 0f) : IconStyle()

    data class DrawableIcon(val drawable: Drawable): Icon()

    data class FontIcon(
        val ligature: String,
        val family: FontType = FontType.DIGIDENTICONS,
        @Px val textSize: Int,
        @ColorInt val foregroundColor: Int,
        @ColorInt val backgroundColor: Int = Color.TRANSPARENT
    ): Icon()

    var icon: Icon = FontIcon(
        ligature = "selvemex",
        textSize = dpToPxInt(24),
        foregroundColor = Color.BLACK
    )
        set(value) {
            /**
             * Before a drawable icon is replaced, the old one is unscheduled, stopped if animated
             * and its callback cleared, so it no longer invalidates or schedules frames on this
             * view.
             */
            when (val drawable = field) {
                is DrawableIcon -> {
                    val oldDrawable = drawable.drawable
                    unscheduleDrawable(oldDrawable)

                    //Stop the old drawable and detach its callback
                    if (oldDrawable is Animatable) oldDrawable.stop()
                    oldDrawable.callback = null
                }
                else -> {}
            }

            field = value
            prepareDrawable(value)
            updateDrawableMatrix()

            /**
             * Drawable icons get a white fill and font icons their own backgroundColor. drawIcon
             * only paints the fill for font icons.
             */
            fillPaint.color = when(field) {
                is DrawableIcon -> Color.WHITE
                is FontIcon -> (field as FontIcon).backgroundColor
            }

            updateTextPaint()
            invalidate()
        }

    var iconStyle: IconStyle = Boxed(cornerRadius = dpToPxFloat(8f))
        set(value) {
            field = value
            updateClipPath()
            invalidate()
        }

    var borderEnabled: Boolean = true
        set(value) {
            field = value
            updateClipPath()
            invalidate()
        }

    @Px var borderWidth: Int = resources.getDimensionPixelSize(R.dimen.ddy_list_item_default_border_size)
        set(value) {
            field = value
            borderPaint.strokeWidth = value.toFloat()
            invalidate()
        }

    @ColorInt
    var borderColor: Int = context.getColor(R.color.ddySeparatorColor)
        set(value) {
            field = value
            borderPaint.color = value
            invalidate()
        }

    //Components/paints
    private val defaultTextStyleLazy = lazy {
        val defaultFont: Typeface
        val defaultTextSize: Float
        val defaultTextColor: ColorStateList?
        if (isInEditMode) {
            defaultFont = resources.getFont(R.font.buenos_aires_bold)
            defaultTextSize = dpToPxFloat(24f)
            defaultTextColor = (ColorStateList.valueOf(Color.MAGENTA))
        } else {
            TextAppearance(context, R.style.ddyTextSBold).run {
                defaultFont = getFont(context)
                defaultTextSize = textSize
                defaultTextColor = textColor
            }
        }

        TextStyle(
            font = defaultFont,
            textSize = defaultTextSize,
            textColor = defaultTextColor
        )
    }

    private val defaultTextStyle: TextStyle by defaultTextStyleLazy

    private val fillPaint = Paint()
    /**
     * Property initializers do not run setters, so the paint reads the initial borderWidth and
     * borderColor here. Later changes go through those setters.
     */
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE //Only draw edges
        strokeWidth = borderWidth.toFloat()
        color = borderColor
    }

    private val textPaint = TextPaint().apply {
        textSize = defaultTextStyle.textSize
        typeface = defaultTextStyle.font
        color = defaultTextStyle.textColor?.defaultColor ?: 0
    }

    private val clipPath = Path()
    private val iconMatrix = Matrix()

    /**
     * Vertical offset subtracted from the centered text baseline so the glyph appears centered
     */
    private var textBaselineOffset = 0f

    /**
     * The initial icon value bypasses its setter, so this repeats the setter's fill, text paint
     * and drawable preparation. The clip path is not built until layout.
     */
    init {
        when(icon) {
            is DrawableIcon -> fillPaint.color = Color.WHITE
            is FontIcon -> fillPaint.color = (icon as FontIcon).backgroundColor
        }

        updateTextPaint()
        prepareDrawable(icon)
        updateDrawableMatrix()
    }

    private fun updateTextPaint() {
        // Only font icons use textPaint. For a drawable icon the paint keeps its earlier settings.
        val icon = icon as? FontIcon ?: return

        val fontRes = icon.family.fontRes

        // A family without a font resource falls back to the default text style's font.
        val font = if (fontRes != null) {
                resources.getFont(fontRes) ?: defaultTextStyle.font
            } else {
                defaultTextStyle.font
            }

        textPaint.typeface = font
        textPaint.textSize = icon.textSize.toFloat()
        textPaint.color = icon.foregroundColor

        // The TEXT family lifts the baseline by half the descent and glyph families by the full
        // descent. onDraw subtracts this value from the centred baseline.
        textBaselineOffset = if (icon.family == FontType.TEXT) {
            textPaint.fontMetrics.descent / 2f
        } else {
            textPaint.fontMetrics.descent
        }
    }

    private fun prepareDrawable(icon: Icon) {
        when (val drawable = icon) {
            is DrawableIcon -> {
                val iconDrawable = drawable.drawable
                // Bounds stay at the intrinsic size, and scaling to the view happens through
                // iconMatrix.
                iconDrawable.setBounds(0, 0, iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight)

                //Whenever the drawable invalidates, we should be notified
                iconDrawable.callback = this@DDYIconView

                if (iconDrawable is Animatable) {
                    iconDrawable.start()
                }
            }
            else -> {}
        }
    }

    private fun updateDrawableMatrix() {
        // Before the first layout the content size is zero. The layout override calls this again
        // once sizes are known.
        if (!isLaidOut) {
            return
        }

        (icon as? DrawableIcon)?.run {
            with(this.drawable) {
                val intrinsicWidth = this.intrinsicWidth
                val intrinsicHeight = this.intrinsicHeight
                val viewWidth = contentWidth.toFloat()
                val viewHeight = contentHeight.toFloat()

                var translationX = 0f
                var translationY = 0f

                val xScale = viewWidth / intrinsicWidth
                val yScale = viewHeight / intrinsicHeight
                val fillScale: Float

                // The cross products compare aspect ratios without dividing. If the drawable is
                // relatively wider than the content, it is scaled to the content height and
                // centred horizontally; otherwise it is scaled to the width and centred vertically
                // (center-crop). Example: a 200x100 drawable in 100x100 content gives 20000 >
                // 10000, fillScale 1 and translationX (100 - 200) * 0.5 = -50, and the clip path
                // cuts off the overflow.
                val widthHeightProduct = intrinsicWidth * contentHeight
                val heightWidthProduct = contentWidth * intrinsicHeight

                if (widthHeightProduct > heightWidthProduct) {
                    fillScale = yScale
                    translationX = (viewWidth - (fillScale * intrinsicWidth)) * 0.5f
                } else {
                    fillScale = xScale
                    translationY = (viewHeight - (fillScale * intrinsicHeight)) * 0.5f
                }

                iconMatrix.also {
                    it.setScale(fillScale, fillScale)
                    it.postTranslate(translationX, translationY)
                }
            }
        }
    }

    private val contentHeight get() = height - paddingTop - paddingBottom

    private val contentWidth get() = width - paddingLeft - paddingRight

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        // Recomputes the matrix and clip path after the new bounds are set, since both read width
        // and height.
        updateDrawableMatrix()
        updateClipPath()
    }

    private fun updateClipPath() {
        clipPath.also {
            it.reset()
            // With a border, the shape is inset by half the stroke width. The stroke drawn on the
            // same outline in onDraw then stays inside the content area, and the clipped icon ends
            // under the middle of the stroke. Example: a 2px border gives offset 1, so a Boxed
            // path runs from (1, 1) to (width - 1, height - 1).
            val offset = if (borderEnabled) borderPaint.strokeWidth / 2f else 0f

            val width = contentWidth.toFloat()
            val height = contentHeight.toFloat()

            when(val style = iconStyle) {
                is Boxed -> {
                    it.addRoundRect(
                        offset,
                        offset,
                        width - offset,
                        height - offset,
                        style.cornerRadius,
                        style.cornerRadius,
                        Path.Direction.CW
                    )
                }
                else -> {
                    // Any style that is not Boxed gets a circle whose radius comes from the width
                    // alone. For 48px-wide content with a 2px border, the radius is 23.
                    val centerX = width / 2f
                    val centerY = height / 2f
                    val radius = centerX - offset

                    it.addCircle(centerX, centerY, radius, Path.Direction.CW)
                }
            }
        }
    }

    private fun drawIcon(canvas: Canvas) {
        val offset = if (borderEnabled) borderPaint.strokeWidth / 2f else 0f

        val width = contentWidth
        val height = contentHeight

        when(val icon = icon) {
            is DrawableIcon -> with(iconMatrix) {
                canvas.withSave {
                    val iconDrawable = icon.drawable
                    concat(this@with)
                    iconDrawable.draw(this)
                }
            }
            is FontIcon -> {
                //Draw background color
                val backgroundWidth = width - offset
                val backgroundHeight = height - offset
                // The background rectangle is inset by the border offset, and the active clip
                // trims it to the icon shape.
                canvas.drawRect(offset, offset, backgroundWidth, backgroundHeight, fillPaint)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val offsetX = paddingLeft.toFloat()
        val offsetY = paddingTop.toFloat()

        // The outer save applies the padding translate. The inner save limits the clip to the icon
        // and text, so the border drawn afterwards is not clipped.
        canvas.withSave {
            translate(offsetX, offsetY)

            //Draw icon (image|fill colour)
            canvas.withSave {
                clipPath(clipPath)
                drawIcon(this)

                //Draw font character(s) on top of the fill colour
                (icon as? FontIcon)?.run {
                    val text = if (this.family == FontType.TEXT) {
                        // TEXT family content goes through TextUtil.format with 2 before drawing,
                        // and other families draw the ligature unchanged.
                        TextUtil.format(2, ligature)
                    } else {
                        ligature
                    }
                    val textSize = textPaint.textSize
                    val textWidth = textPaint.measureText(text)

                    // The text is centred horizontally by its measured width. Vertically, the
                    // baseline sits half the text size below the content centre, minus
                    // textBaselineOffset. Example for a glyph family: 48px content, 24px text and
                    // a descent of 6 give a baseline at 12 + 24 - 6 = 30.
                    drawText(
                        text,
                        (contentWidth) / 2f - (textWidth / 2f),
                        textSize / 2f + (contentHeight) / 2f - textBaselineOffset,
                        textPaint
                    )
                }
            }

            //Draw border edges
            if (borderEnabled) {
                // Uses the same half-stroke inset and shapes as updateClipPath, so the stroke's
                // centre line follows the clip outline.
                val offset = borderPaint.strokeWidth / 2f

                val width = contentWidth.toFloat()
                val height = contentHeight.toFloat()

                when(val style = iconStyle) {
                    is Boxed -> {
                        drawRoundRect(
                            offset,
                            offset,
                            width - offset,
                            height - offset,
                            style.cornerRadius,
                            style.cornerRadius,
                            borderPaint
                        )
                    }
                    CircleCornerStyle -> {
                        val centerX = width / 2f
                        val centerY = height / 2f
                        val radius = centerX - offset

                        drawCircle(centerX, centerY, radius, borderPaint)
                    }
                }
            }
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Accepting the current drawable icon lets its invalidations and scheduled frames reach
        // this view, because prepareDrawable registers the view as its callback.
        val icon = icon
        return super.verifyDrawable(who) || who == (icon as? DrawableIcon)?.drawable
    }

    /**
     * Holds the fallback font, size and colour resolved by defaultTextStyleLazy.
     */
    private data class TextStyle(
        val font: Typeface,
        val textSize: Float,
        val textColor: ColorStateList?
    )
}
