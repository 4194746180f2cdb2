/*
 * Plays the NFC instruction as a series of cycles. initAnimation sets the document picture and the
 * background once. Each playCycle call then moves the phone image down by 120 dp over 800 ms and
 * holds it there for 1200 ms, during which it swaps to the reading picture and then to the check
 * picture. It then lifts the phone back over 800 ms. playCycle first calls stopCycle, so a new
 * cycle replaces any running one, and onCycleEnd fires only when a cycle finishes without being
 * cancelled, which lets the caller start the next cycle.
 */
package app.nfc.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.selvemex.R
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.viewmodels.NFCAnimationViewData

/**
 * The instruction of the NFC read screen: the phone comes down onto the document (seen from the
 * side), shows that it reads the chip, then that it is done, and moves away again.
 */
class InstructionAnimationView(context: Context) : InstructionView<NFCAnimationViewData>(context) {

    /**
     * Centred in the frame; its picture depends on the document type and is set in initAnimation.
     */
    private val documentView = ImageView(context)
    /**
     * Pinned to the top centre, so its translationY below is measured from the top edge of the
     * frame.
     */
    private val phoneView = ImageView(context)
    /**
     * The set of the running cycle, or null when none runs.
     */
    private var animator: AnimatorSet? = null

    init {
        addView(documentView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(phoneView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
        // Shows the plain phone before the first cycle starts.
        phoneView.setImageResource(R.drawable.readid_svg_phone_front_sideview)
        // The view is skipped by accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun initAnimation(animationViewData: NFCAnimationViewData) {
        documentView.setImageResource(getDocumentDrawable(animationViewData.internalDocumentType))
        setBackgroundColor(animationViewData.uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
    }

    override fun playCycle(onCycleEnd: () -> Unit) {
        // Cancels the previous cycle; that cycle's listener sees the cancel and does not report
        // its end.
        stopCycle()
        // A cancelled or finished cycle leaves the read or check picture showing, so the plain
        // phone is restored before it moves down.
        phoneView.setImageResource(R.drawable.readid_svg_phone_front_sideview)
        // Converts 120 dp to pixels, e.g. 360 px at density 3.0, so the travel scales with the
        // screen density.
        val distance = resources.displayMetrics.density * 120
        val down = ObjectAnimator.ofFloat(phoneView, "translationY", 0f, distance).setDuration(800)
        // Runs from distance to distance, so the phone stays still; the animator only gives a 1200
        // ms slot whose start and end swap the picture.
        val read = ObjectAnimator.ofFloat(phoneView, "translationY", distance, distance).setDuration(1200)
        read.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                phoneView.setImageResource(R.drawable.readid_svg_phone_front_sideview_read)
            }

            override fun onAnimationEnd(animation: Animator) {
                phoneView.setImageResource(R.drawable.readid_svg_phone_front_sideview_check)
            }
        })
        val up = ObjectAnimator.ofFloat(phoneView, "translationY", distance, 0f).setDuration(800)
        animator = AnimatorSet().apply {
            // Runs in order, 800 + 1200 + 800 = 2800 ms per cycle.
            playSequentially(down, read, up)
            addListener(object : AnimatorListenerAdapter() {
                // Each set gets its own listener, so this flag belongs to one cycle only.
                private var cancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                // After a cancel, AnimatorSet still calls onAnimationEnd; the flag keeps a
                // cancelled cycle from calling onCycleEnd.
                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) onCycleEnd()
                }
            })
            start()
        }
    }

    override fun stopCycle() {
        animator?.cancel()
        // Cleared so that a later stopCycle does nothing when no cycle is running.
        animator = null
    }

    /**
     * Identity cards of size TD1 and TD2 map to the card picture, both licence types to the
     * licence picture, and any other type to the passport picture.
     */
    @DrawableRes
    private fun getDocumentDrawable(internalDocumentType: InternalDocumentType): Int = when (internalDocumentType) {
        InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2 -> R.drawable.readid_svg_identity_card_front_sideview
        InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> R.drawable.readid_svg_driving_licence_front_sideview
        else -> R.drawable.readid_svg_passport_front_sideview_outside_only
    }
}
