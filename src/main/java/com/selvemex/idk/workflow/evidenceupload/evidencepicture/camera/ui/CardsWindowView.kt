/*
 * Draws a filled rounded rectangle that covers the whole view and is set up to rotate in 3D about
 * its centre. The path is cached and rebuilt when the layout changes or the corner radius is set.
 * onDraw only fills that cached path with the current colour.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

internal class CardsWindowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val bounds = RectF()
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        // The paint starts transparent, so nothing shows until color is assigned.
        color = Color.TRANSPARENT
    }
    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            // Rebuilds the path with the last laid-out bounds. A radius set before the first
            // layout takes effect when onLayout rebuilds the path.
            buildPath(bounds)
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.let {
            paint.style = Paint.Style.FILL
            it.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!changed) return

        val widthFloat = (right - left).toFloat()
        pivotX = widthFloat / 2
        val heightFloat = (bottom - top).toFloat()
        pivotY = heightFloat / 2
        // Putting the pivot at the centre makes rotationY turn the view in place. A camera
        // distance of ten widths (3000 for a 300 px view) keeps the perspective mild during the
        // turn.
        cameraDistance = widthFloat * 10f

        bounds.left = 0f
        bounds.top = 0f
        bounds.right = widthFloat
        bounds.bottom = heightFloat
        buildPath(bounds)
    }

    /**
     * Build a path with rounded corners.
     */
    private fun buildPath(bounds: RectF) {

        path.apply {
            reset()
            // Each corner is a quadratic curve whose control point is the rectangle's own corner,
            // ending cornerRadius along the next side. A radius of 0 gives a plain rectangle.
            moveTo(bounds.left + cornerRadius, bounds.top)
            lineTo(bounds.right - cornerRadius, bounds.top)
            quadTo(bounds.right, bounds.top, bounds.right, bounds.top + cornerRadius)
            lineTo(bounds.right, bounds.bottom - cornerRadius)
            quadTo(bounds.right, bounds.bottom, bounds.right - cornerRadius, bounds.bottom)
            lineTo(bounds.left + cornerRadius, bounds.bottom)
            quadTo(bounds.left, bounds.bottom, bounds.left, bounds.bottom - cornerRadius)
            lineTo(bounds.left, bounds.top + cornerRadius)
            quadTo(bounds.left, bounds.top, bounds.left + cornerRadius, bounds.top)
        }
    }
}
