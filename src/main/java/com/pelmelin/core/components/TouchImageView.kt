/*
 * Keeps the zoom as its own matrix, applied on top of a fit-centre mapping of the drawable into
 * the view. Pinches scale that matrix about the pinch focus and one-finger drags translate it;
 * applyZoom rebuilds the image matrix from both after every change. currentZoom holds the
 * accumulated scale so each pinch can be clamped, and at exactly 1 the view returns to FIT_CENTER.
 */
package com.pelmelin.core.components

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image the user can zoom into with two fingers (between the fitted size and [maxZoom] times
 * it) and move around while zoomed. A tap is a click.
 */
@Keep
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * The largest zoom, as a factor of the fitted size.
     */
    var maxZoom = 3f

    /**
     * The current zoom, as a factor of the fitted size.
     */
    var currentZoom = 1f
        private set

    private val zoomMatrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the new zoom, then derives the step actually applied: at 2.5 with maxZoom 3
            // and a pinch factor of 1.5, zoom becomes 3 and the matrix is scaled by 1.2.
            val zoom = (currentZoom * detector.scaleFactor).coerceIn(1f, maxZoom)
            val factor = zoom / currentZoom
            currentZoom = zoom
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            // At the fitted size any pan left in the matrix is dropped, so zooming fully out
            // recentres the image.
            if (currentZoom == 1f) zoomMatrix.reset()
            applyZoom()
            // A pinch is not a tap, so the following ACTION_UP will not click.
            moved = true
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                moved = false
            }
            // While a pinch is in progress the scale detector owns the movement, so panning waits
            // until it ends.
            MotionEvent.ACTION_MOVE -> if (currentZoom > 1f && !scaleDetector.isInProgress) {
                zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                moved = true
                applyZoom()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When one finger lifts, the other finger becomes the drag origin; otherwise the
                // next move would jump by the distance between the fingers.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_UP -> if (!moved) performClick()
        }
        // Claims every event so the later MOVE and UP events of the gesture are delivered here.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Back to the fitted size.
     */
    fun resetZoom() {
        currentZoom = 1f
        zoomMatrix.reset()
        applyZoom()
    }

    private fun applyZoom() {
        if (currentZoom == 1f) {
            scaleType = ScaleType.FIT_CENTER
        } else {
            // Without a drawable there is no intrinsic size to fit, so the current image matrix is
            // kept.
            val drawable = drawable ?: return
            val fit = Matrix().apply {
                setRectToRect(
                    android.graphics.RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
                    android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    Matrix.ScaleToFit.CENTER,
                )
                // The zoom is concatenated after the fit, in view pixels, which is why the pinch
                // focus and the drag deltas can be used as they come.
                postConcat(zoomMatrix)
            }
            scaleType = ScaleType.MATRIX
            imageMatrix = fit
        }
    }
}
