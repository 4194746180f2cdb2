package com.selvemex.idk.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import com.selvemex.idk.R
import com.selvemex.idk.internal.CropCoordinates
import com.selvemex.idk.internal.WindowShape

/**
 * Base view class for the overlay.
 *
 * @param context The context used to inflate the view.
 * @param attrs The attributes used in xml.
 * @param defStyleAttr The default style attribute.
 */
open class RectangularOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** ConstraintSet to let users position or resize the [windowView]. */
    val constraintSet: ConstraintSet = ConstraintSet()

    /** 'View' to let users position or resize the window parts of the drawn rect. */
    protected val windowView: View

    /** Rect Float used to draw Rect oval. */
    private val windowRect = RectF()

    /** Path used to draw Rect path. */
    private val windowPath = Path()

    /** Paint used to fill the overlay background. */
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Paint used to draw the border to a specified Canvas. */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Paint to clear the drawn window. */
    private val clearPaint = Paint().apply {
        // CLEAR sets the pixels covered by the shape to fully transparent. This cuts the window
        // out of the overlay fill drawn just before it.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.FILL
    }

    /** The height/width ratio of the window. */
    private val windowAspectRatio: Float

    /** The color for drawing the window border. See also [windowBorderIsVisibile]. */
    @ColorInt
    private val windowBorderColor: Int

    /** Shape of the window to be drawn. See also [WindowShape]. */
    private val windowShape: WindowShape

    /** Horizontal margin between the edges of the view and the window. */
    private val windowHorizontalMargin: Int

    /** The corner's radius of the top left corner of the window. */
    private val cornerRadiusTopLeft: Float

    /** The corner's radius of the top right corner of the window. */
    private val cornerRadiusTopRight: Float

    /** The corner's radius of the bottom left corner of the window. */
    private val cornerRadiusBottomLeft: Float

    /** The corner's radius of the bottom right corner of the window. */
    private val cornerRadiusBottomRight: Float

    /**
     * Change to visible or invisibile to draw the border.
     *
     * Default: false
     */
    var windowBorderIsVisibile: Boolean = false
        set(value) {
            // Redraws only on an actual change, so repeated assignments of the same value cost
            // nothing.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * The alpha value of the border of the cropping window.
     *
     * Default: 1F
     */
    var windowBorderAlpha: Float
        @FloatRange(from = 0.0, to = 1.0)
        get() {
            // Paint alpha is an integer from 0 to 255, so the value read back is quantised. For
            // example, after setting 0.5 it reads about 0.498.
            return borderPaint.alpha / 255F
        }
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            if (value != windowBorderAlpha) {
                // toInt truncates, so 0.5 becomes 127, not 128.
                borderPaint.alpha = (255 * value).toInt()
                invalidate()
            }
        }

    /** The width of the border of the cropping window. */
    var windowBorderWidth: Float
        @Dimension
        get() {
            return borderPaint.strokeWidth
        }
        set(@Dimension value) {
            if (value != windowBorderWidth) {
                borderPaint.strokeWidth = value
                invalidate()
            }
        }

    init {
        // ViewGroups skip onDraw by default. Without this call, neither the overlay nor the window
        // would be painted.
        setWillNotDraw(false)
        // The hardware layer gives this view its own buffer. The CLEAR paint then erases only the
        // overlay's pixels, and the content behind the view shows through the window.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.idk_RectangularOverlayView,
            defStyleAttr,
            0
        )

        @ColorInt
        val overlayBackgroundColor = typedArray.getColor(
            R.styleable.idk_RectangularOverlayView_idk_overlayBackgroundColor,
            ContextCompat.getColor(context, R.color.ddyCameraViewOverlayBackgroundColor)
        )

        @Suppress("UNUSED_VARIABLE")
        @ColorInt
        val overlaySquareColor = typedArray.getColor(
            R.styleable.idk_RectangularOverlayView_idk_overlaySquareColor,
            Color.TRANSPARENT
        )

        windowBorderColor = typedArray.getColor(
            R.styleable.idk_RectangularOverlayView_idk_windowBorderColor,
            Color.TRANSPARENT
        )

        // The attribute is a fraction from 0 to 1, scaled to Paint's 0 to 255 range. For example,
        // 0.6 gives 153.
        val overlayAlpha = (255 * typedArray.getFloat(
            R.styleable.idk_RectangularOverlayView_idk_overlayAlpha,
            1F
        )).toInt()

        // This is height divided by width. For example, 0.5 makes the window half as tall as it is
        // wide.
        windowAspectRatio =
            typedArray.getFloat(
                R.styleable.idk_RectangularOverlayView_idk_windowAspectRatio,
                1f
            )

        // The stored integer is used as an ordinal of WindowShape, so reordering the enum changes
        // which shape an existing attribute value selects.
        val windowShapeIndex = typedArray.getInt(
            R.styleable.idk_RectangularOverlayView_idk_windowShape,
            WindowShape.RECTANGLE.ordinal
        )
        // An index of -1 falls back to RECTANGLE.
        windowShape = if (windowShapeIndex != -1 && WindowShape.values().size > windowShapeIndex) {
            WindowShape.values()[windowShapeIndex]
        } else {
            WindowShape.RECTANGLE // Rectangle is default
        }

        windowHorizontalMargin = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowHorizontalMargin,
            0F
        ).toInt()

        // The shared radius is the default for each corner attribute that is not set individually.
        @Dimension
        val cornerRadius: Float = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowCornerRadius,
            0f
        )
        cornerRadiusTopLeft = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowCornerRadiusTopLeft,
            cornerRadius
        )
        cornerRadiusTopRight = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowCornerRadiusTopRight,
            cornerRadius
        )
        cornerRadiusBottomLeft = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowCornerRadiusBottomLeft,
            cornerRadius
        )
        cornerRadiusBottomRight = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowCornerRadiusBottomRight,
            cornerRadius
        )

        // This assignment goes through the setter and writes borderPaint.strokeWidth. A value of 0
        // leaves the paint untouched, because it already equals the current width.
        windowBorderWidth = typedArray.getDimension(
            R.styleable.idk_RectangularOverlayView_idk_windowBorderWidth,
            0F
        )

        windowBorderIsVisibile = typedArray.getBoolean(
            R.styleable.idk_RectangularOverlayView_idk_windowBorderVisibility,
            false
        )

        typedArray.recycle()

        // This is an invisible placeholder whose bounds match the drawn window, so children can be
        // constrained to it. It needs an id because ConstraintSet keys every constraint by view
        // id.
        windowView = View(context).apply {
            id = generateViewId()
            alpha = 0f
        }

        addView(windowView)

        // Clone first so the set holds the current children's constraints before the window's
        // constraints are added.
        constraintSet.clone(this)
        constraintSet.connect(windowView.id, TOP, id, TOP)
        constraintSet.connect(windowView.id, BOTTOM, id, BOTTOM)
        constraintSet.connect(windowView.id, START, id, START)
        constraintSet.connect(windowView.id, END, id, END)
        constraintSet.applyTo(this)

        overlayPaint.apply {
            isAntiAlias = true
            color = overlayBackgroundColor
            style = Paint.Style.FILL
            // Setting color also replaces the paint's alpha with the color's own alpha. The alpha
            // must therefore be assigned after the color for overlayAlpha to take effect.
            alpha = overlayAlpha
        }
        borderPaint.apply {
            isAntiAlias = true
            color = windowBorderColor
            style = Paint.Style.STROKE
            // This overrides any alpha in windowBorderColor, so the border starts fully opaque.
            alpha = 255
        }
    }

    /** Returns the [CropCoordinates]. */
    fun getWindowCropordinates(): CropCoordinates {
        // The first value is the share of the width taken by both margins. For example, a 40 px
        // margin on a 1080 px view gives 80 / 1080 ≈ 0.074. Before layout the width is 0, so the
        // result is Infinity, or NaN when the margin is also 0.
        return CropCoordinates(
            windowHorizontalMargin * 2F / width,
            windowAspectRatio
        )
    }

    /** Animates the [windowBorderWidth] to [width]. */
    fun animateWindowBorderWidth(@Dimension width: Float, duration: Long) {
        // The border must be switched on, or onDraw skips it. The animation always starts from 0.
        windowBorderIsVisibile = true
        ValueAnimator.ofFloat(0F, width).apply {
            this.duration = duration
            // Each frame goes through the setter, which invalidates the view.
            addUpdateListener { windowBorderWidth = it.animatedValue as Float }
            start()
        }
    }

    /**
     * Inflated children receive WindowLayoutParams, so onViewAdded can read their
     * idk_layout_constraint*_to attributes.
     */
    final override fun generateLayoutParams(attrs: AttributeSet?): ConstraintLayout.LayoutParams {
        return WindowLayoutParams(context, attrs)
    }

    /**
     * The first argument is the child's view id, the second is the child's side, and the third is
     * the window side it attaches to. Re-cloning keeps the constraints set by earlier calls.
     */
    private fun connectWindowView(sideFrom: Int, sideTo: Int, id: Int, margin: Int) {
        constraintSet.clone(this)
        constraintSet.connect(sideFrom, sideTo, windowView.id, id, margin)
        constraintSet.applyTo(this)
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas == null) return

        // Order matters. Fill everything, then clear the window, then stroke the border. Drawing
        // the border before the clear would erase its inner half.
        canvas.drawPaint(overlayPaint)
        when (windowShape) {
            WindowShape.RECTANGLE -> canvas.drawPath(windowPath, clearPaint)
            WindowShape.CIRCLE -> canvas.drawOval(windowRect, clearPaint)
            else -> Unit // Do nothing
        }

        // windowBorderColor defaults to TRANSPARENT, so no border is drawn unless a color is set,
        // even when the border is visible and has a width.
        if (windowBorderWidth > 0F && windowBorderColor != Color.TRANSPARENT && windowBorderIsVisibile) {
            when (windowShape) {
                WindowShape.RECTANGLE -> canvas.drawPath(windowPath, borderPaint)
                WindowShape.CIRCLE -> canvas.drawOval(windowRect, borderPaint)
                else -> Unit // Do nothing
            }
        }
    }

    final override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)

        // The window rect and path are rebuilt only when the bounds change.
        if (!changed) return

        // For example, with left 0, right 1080, margin 40 and ratio 0.5, the width is 1000. The
        // window then spans centerY - 250 to centerY + 250.
        val centerY = height / 2
        val leftWithMargins = windowHorizontalMargin
        val rightWithMargins = (right - left) - windowHorizontalMargin
        val calculatedWidthWithMargins = rightWithMargins - leftWithMargins
        val topByRatio = centerY - (calculatedWidthWithMargins * windowAspectRatio / 2)
        val bottomByRatio = centerY + (calculatedWidthWithMargins * windowAspectRatio / 2)

        // The placeholder is given the window's size, so children constrained to it line up with
        // the drawn cut-out.
        windowView.layoutParams.apply {
            width = calculatedWidthWithMargins
            height = (bottomByRatio - topByRatio).toInt()
        }.let(windowView::setLayoutParams)

        windowRect.apply {
            this.left = leftWithMargins.toFloat()
            this.top = topByRatio
            this.right = rightWithMargins.toFloat()
            this.bottom = bottomByRatio
        }

        // Only RECTANGLE needs a path, because CIRCLE draws the oval straight from windowRect.
        when (windowShape) {
            WindowShape.RECTANGLE -> {
                windowPath.apply {
                    reset()
                    // The path is traced clockwise from the top edge. Each corner is a quadratic
                    // curve whose control point is the rect's corner, with the ends set back by
                    // that corner's radius.
                    moveTo(windowRect.left + cornerRadiusTopLeft, windowRect.top)
                    lineTo(windowRect.right - cornerRadiusTopRight, windowRect.top)
                    quadTo(
                        windowRect.right, windowRect.top,
                        windowRect.right, windowRect.top + cornerRadiusTopRight
                    )
                    lineTo(windowRect.right, windowRect.bottom - cornerRadiusBottomRight)
                    quadTo(
                        windowRect.right, windowRect.bottom,
                        windowRect.right - cornerRadiusBottomRight, windowRect.bottom
                    )
                    lineTo(windowRect.left + cornerRadiusBottomLeft, windowRect.bottom)
                    quadTo(
                        windowRect.left, windowRect.bottom,
                        windowRect.left, windowRect.bottom - cornerRadiusBottomLeft
                    )
                    lineTo(windowRect.left, windowRect.top + cornerRadiusTopLeft)
                    quadTo(
                        windowRect.left, windowRect.top,
                        windowRect.left + cornerRadiusTopLeft, windowRect.top
                    )
                }
            }
            else -> Unit // Do nothing
        }
    }

    final override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // ConstraintSet needs an id, so children without one get a generated id.
        if (child?.id == View.NO_ID) {
            child.id = View.generateViewId()
        }

        // Children whose params are not WindowLayoutParams, for example ones added in code with
        // other params, are left unconstrained to the window.
        val layoutParams = (child?.layoutParams as? WindowLayoutParams)
        if (child != null && layoutParams != null) {
            // Top
            when (layoutParams.topToTarget) {
                // For top and bottom, 1 targets the window's top and 2 its bottom. A value of 0
                // means no link.
                0 -> Unit // Do nothing
                1 -> connectWindowView(child.id, TOP, TOP, layoutParams.topMargin)
                2 -> connectWindowView(child.id, TOP, BOTTOM, layoutParams.topMargin)
                else -> Unit // Do nothing
            }
            // Bottom
            when (layoutParams.bottomToTarget) {
                0 -> Unit // Do nothing
                1 -> connectWindowView(child.id, BOTTOM, TOP, layoutParams.bottomMargin)
                2 -> connectWindowView(child.id, BOTTOM, BOTTOM, layoutParams.bottomMargin)
                else -> Unit // Do nothing
            }
            // Start
            when (layoutParams.startToTarget) {
                // For start and end, 3 targets the window's start and 4 its end. A value of 0
                // means no link.
                0 -> Unit // Do nothing
                3 -> connectWindowView(child.id, START, START, layoutParams.marginStart)
                4 -> connectWindowView(child.id, START, END, layoutParams.marginStart)
                else -> Unit // Do nothing
            }
            // End
            when (layoutParams.endToTarget) {
                0 -> Unit // Do nothing
                3 -> connectWindowView(child.id, END, START, layoutParams.marginEnd)
                4 -> connectWindowView(child.id, END, END, layoutParams.marginEnd)
                else -> Unit // Do nothing
            }
        }
    }

    /**
     * LayoutParams for adding a view with custom layout settings to [RectangularOverlayView].
     *
     * Support realative position to [windowView] for [topToTarget], [bottomToTarget],
     * [startToTarget] and [endToTarget].
     */
    class WindowLayoutParams(context: Context, attrs: AttributeSet?) : ConstraintLayout.LayoutParams(context, attrs) {

        /** Target position for the top constraint */
        val topToTarget: Int

        /** Target position for the bottom constraint */
        val bottomToTarget: Int

        /** Target position for the start constraint */
        val startToTarget: Int

        /** Target position for the end constraint */
        val endToTarget: Int

        init {
            // This reads the view's own styleable. Each target defaults to 0, meaning no link to
            // the window.
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.idk_RectangularOverlayView,
                0,
                0
            )
            topToTarget = typedArray.getInt(
                R.styleable.idk_RectangularOverlayView_idk_layout_constraintTop_to,
                0
            )
            bottomToTarget = typedArray.getInt(
                R.styleable.idk_RectangularOverlayView_idk_layout_constraintBottom_to,
                0
            )
            startToTarget = typedArray.getInt(
                R.styleable.idk_RectangularOverlayView_idk_layout_constraintStart_to,
                0
            )
            endToTarget = typedArray.getInt(
                R.styleable.idk_RectangularOverlayView_idk_layout_constraintEnd_to,
                0
            )
        }
    }

    companion object {

        /**
         * Animate the [windowBorderWidth].
         *
         * See also [animateWindowBorderWidth].
         */
        @JvmStatic
        @JvmName("animateWindowBorder")
        fun RectangularOverlayView.animateWindowBorder() {
            // This animates from 0 up to the current border width over 200 ms.
            animateWindowBorderWidth(windowBorderWidth, 200)
        }

        /** Animates the [windowBorderWidth] of [overlay], as [animateWindowBorder] does. */
        @JvmName("animateWindowBorderOf")
        fun animateWindowBorder(overlay: RectangularOverlayView) = overlay.animateWindowBorder()
    }
}
