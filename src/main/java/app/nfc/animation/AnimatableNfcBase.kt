package app.nfc.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.viewmodels.AnimationViewData

/**
 * One page of the NFC instruction carousel: animated objects (document, phone) on a canvas that
 * fills the page, the page's [instruction] animation that plays over and over while the page is
 * shown, and a tip under it.
 */
abstract class AnimatableNfcBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The page's animation; subclasses fill it in initAnimation.
     */
    val instruction = AnimatorSet()

    private val canvas = FrameLayout(context)
    private val bottomTip = TextView(context)
    private val animatableObjects = ArrayList<AnimatableObject>()
    private var running = false
    private val restart = Runnable {
        if (running) {
            animatableObjects.forEach { it.reset() }
            instruction.start()
        }
    }

    init {
        addView(canvas, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(bottomTip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        bottomTip.gravity = Gravity.CENTER
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        instruction.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                cancelled = false
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // Plays again from the start pose, after a short pause, for as long as the page is
                // shown. With animations switched off on the device a round ends at once, so it is
                // not repeated.
                if (!cancelled && running && ValueAnimator.areAnimatorsEnabled()) {
                    postDelayed(restart, PAUSE_BETWEEN_ROUNDS_MS)
                }
            }
        })
    }

    @CallSuper
    open fun initAnimation(animationViewData: AnimationViewData) {
        setBackgroundColor(animationViewData.uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
        bottomTip.setTextColor(animationViewData.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
    }

    fun addAnimatableObject(animatableObject: AnimatableObject) {
        animatableObjects.add(animatableObject)
        canvas.addView(animatableObject, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        if (canvas.width > 0 && canvas.height > 0) {
            animatableObject.setInstructionCanvasSize(canvas.width, canvas.height)
        }
    }

    fun setBottomTip(@StringRes textResId: Int) {
        bottomTip.setText(textResId)
    }

    @CallSuper
    open fun start() {
        running = true
        animatableObjects.forEach { it.reset() }
        if (!instruction.isStarted) {
            instruction.start()
        }
    }

    fun stop() {
        running = false
        removeCallbacks(restart)
        instruction.cancel()
        animatableObjects.forEach { it.reset() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The objects size themselves as fractions of the canvas, which fills the page.
        val canvasHeight = h
        if (w > 0 && canvasHeight > 0) {
            animatableObjects.forEach { it.setInstructionCanvasSize(w, canvasHeight) }
        }
    }

    private companion object {
        const val PAUSE_BETWEEN_ROUNDS_MS = 500L
    }
}
