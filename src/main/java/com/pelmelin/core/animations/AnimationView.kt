package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes

/**
 * The body of an instruction screen: a title, a text and either a still image or an
 * [InstructionView] whose animation is played a number of times. When the last cycle has been
 * played the listener is told, as if the user had pressed the button.
 */
@Keep
class AnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Told once the animation has been played [setPlayCount] times.
     */
    fun interface Listener {
        fun onAnimationFinished()
    }

    private val titleView = TextView(context)
    private val textView = TextView(context)
    private val imageView = ImageView(context)
    private val instructionContainer = FrameLayout(context)
    private var instructionView: InstructionView<*>? = null
    private var listener: Listener? = null
    private var playCount = 1
    private var playedCycles = 0
    private var isRunning = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        titleView.textSize = 22f
        titleView.gravity = Gravity.CENTER
        textView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
        addView(instructionContainer, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        imageView.visibility = View.GONE
    }

    fun setTitle(@StringRes titleId: Int) {
        setTextOrHide(titleView, titleId)
    }

    /**
     * @param textId the text, or 0 for none
     */
    fun setText(@StringRes textId: Int) {
        setTextOrHide(textView, textId)
    }

    /**
     * Shows a still image instead of an animation.
     */
    fun setImageId(@DrawableRes imageId: Int) {
        stopAnimation()
        imageView.setImageResource(imageId)
        imageView.visibility = View.VISIBLE
        instructionContainer.visibility = View.GONE
        instructionView = null
    }

    fun setInstructionView(instructionView: InstructionView<*>?) {
        if (this.instructionView === instructionView) return
        stopAnimation()
        instructionContainer.removeAllViews()
        this.instructionView = instructionView
        if (instructionView != null) {
            (instructionView.parent as? FrameLayout)?.removeView(instructionView)
            instructionContainer.addView(instructionView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            instructionContainer.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        }
    }

    /**
     * How often the animation is played before the listener is told; at least once.
     */
    fun setPlayCount(playCount: Int) {
        this.playCount = playCount.coerceAtLeast(1)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Plays the animation from its first cycle.
     */
    fun startAnimation() {
        val view = instructionView ?: return
        stopAnimation()
        isRunning = true
        playedCycles = 0
        playNextCycle(view)
    }

    fun stopAnimation() {
        isRunning = false
        instructionView?.stopCycle()
    }

    private fun playNextCycle(view: InstructionView<*>) {
        view.playCycle {
            if (!isRunning || view !== instructionView) return@playCycle
            playedCycles++
            if (playedCycles < playCount) {
                playNextCycle(view)
            } else {
                isRunning = false
                listener?.onAnimationFinished()
            }
        }
    }

    private fun setTextOrHide(view: TextView, @StringRes textId: Int) {
        if (textId == 0) {
            view.text = null
            view.visibility = View.GONE
        } else {
            view.setText(textId)
            view.visibility = View.VISIBLE
        }
    }
}
