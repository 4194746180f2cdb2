/*
 * A phone drawing for the NFC instructions that puts a loading bar, a glow behind it, a sound icon
 * and a checkmark over the base phone images. The views are created and stacked in init, coloured
 * in init(UIResources), sized in onMeasure from the main image size and put back to their hidden
 * start state in reset. The create methods return animator sets whose listeners show and hide
 * these views while each step plays. flipped must be set before reset runs for the phone to be
 * mirrored.
 */
package app.nfc.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.selvemex.R
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation

internal class NfcPhoneAnimation internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AnimatablePhone(context, attrs, defStyleAttr) {
    /**
     * Made visible by the pulse step through PhoneVisibilityListener; only reset hides it again.
     */
    val checkmarkIcon: AppCompatImageView
    val soundIcon: AppCompatImageView
    /**
     * Bar and glow share size and colour; reset gives the bar elevation 2 and the glow 1, so the
     * bar draws above the glow.
     */
    val loadingBar: View
    val loadingGlow: View

    var flipped = false

    /**
     * Views are added in this order, so at equal elevation later ones draw on top.
     */
    init {
        soundIcon = createImageViewWithSharedLayoutParams().apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.readid_svg_sound)
        }

        checkmarkIcon = createImageViewWithSharedLayoutParams().apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.readid_svg_checkmark)
        }

        loadingBar = View(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also { params -> params.addRule(RelativeLayout.CENTER_IN_PARENT) }
        }

        loadingGlow = View(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also { params -> params.addRule(RelativeLayout.CENTER_IN_PARENT) }

            // The glow is partly transparent, unlike the bar.
            alpha = 0.6f
        }

        setInitialFrontImageResource(R.drawable.readid_svg_phone_front)
        setInitialBackImageResource(R.drawable.readid_svg_phone_back)

        contentView.addView(loadingBar)
        contentView.addView(loadingGlow)
        contentView.addView(soundIcon)
        contentView.addView(checkmarkIcon)
    }

    fun createPulseAnimation(): AnimatorSet {
        // Its only job is to run PhoneVisibilityListener; the set's 2000 ms duration is passed
        // down to this animator, so the checkmark appears on its first running update and stays
        // for the rest of the step.
        val pulseDelayAnimator = ValueAnimator.ofInt(0).apply {
            addUpdateListener(PhoneVisibilityListener(this@NfcPhoneAnimation))
        }

        return AnimatorSet().apply {
            play(pulseDelayAnimator)
        }
    }

    fun createSlideAnimation(): AnimatorSet {
        // Only the end value is given here; PhoneFadeListener sets the start from the bar width
        // when the set starts, e.g. width 300 slides from -150 to 0.
        val animator = ObjectAnimator.ofFloat(loadingBar, TRANSLATION_X, 0f)
        animator.startDelay = 1

        return AnimatorSet().apply {
            // Linear, so the bar grows from scaleX 0 to 1 and slides at a steady rate together.
            interpolator = LinearInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(loadingBar, SCALE_X, 0f, 1f),
                animator
            )
            addListener(PhoneFadeListener(animator, this@NfcPhoneAnimation))
        }
    }

    fun createFadeAnimation(): AnimatorSet {
        return AnimatorSet().apply {
            // The value animator only gives the set a length; the listener shows the sound icon
            // for that time.
            play(ValueAnimator.ofInt(1))

            // Cancel and end both hide the icon, so it is not left visible after an interrupted
            // run.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    soundIcon.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    soundIcon.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    soundIcon.visibility = View.VISIBLE
                }
            })
        }
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)

        val loadingColor = uiResources.get(context, UIResources.ReadIDColor.LOADING_COLOR)
        loadingBar.setBackgroundColor(loadingColor)
        loadingGlow.setBackgroundColor(loadingColor)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Bar and glow become 75% of the phone image width and 2% of its height, e.g. 400 x 800
        // gives 300 x 16, which reset's scaleY 2 doubles on screen.
        val measuredWidth = (0.75f * mainImageWidth).toInt()
        val measuredHeight = (0.02f * mainImageHeight).toInt()

        loadingBar.layoutParams.also {
            it.width = measuredWidth
            it.height = measuredHeight
        }

        loadingGlow.layoutParams.also {
            it.width = measuredWidth
            it.height = measuredHeight
        }
    }

    override fun reset() {
        super.reset()

        // The bar starts hidden and collapsed to zero width; the slide animation scales it back to
        // full width.
        loadingBar.translationX = 0f
        loadingBar.scaleX = 0f
        loadingBar.scaleY = 2f
        loadingBar.visibility = View.INVISIBLE
        loadingBar.elevation = 2f

        loadingGlow.visibility = View.INVISIBLE
        loadingGlow.scaleY = 2f
        loadingGlow.elevation = 1f

        soundIcon.visibility = View.INVISIBLE
        soundIcon.scaleX = 0.5f
        soundIcon.scaleY = 0.5f
        // The sound icon starts at half size, one image width to the side, level with the touch
        // point.
        soundIcon.translationX = mainImageWidth
        soundIcon.translationY = touchPoint.translationY

        checkmarkIcon.elevation = 2f
        checkmarkIcon.visibility = View.INVISIBLE
        checkmarkIcon.scaleX = 0.35f
        checkmarkIcon.scaleY = 0.35f

        // A 180 degree Y rotation mirrors the whole content; the new elevations put the touch
        // point above the front image.
        if (flipped) {
            contentView.rotationY = 180f
            frontImage.elevation = -1f
            touchPoint.elevation = 1f
        }
    }

    /**
     * Wraps the device NFC location in the offsets used to place the touch point.
     */
    fun setNfcLocation(deviceNfcLocation: DeviceNFCLocation) =
        setTouchPointLocation(NfcTouchPointLocation(deviceNfcLocation))

}
