/*
 * Draws the selfie-capture overlay, themed with the oval overlay style. Init inflates the layout
 * into the view itself, hides the camera button if that is enabled, and queues one layout step.
 * The first hideOverlay() call runs that step: it sets the hint text, fades in the help icon,
 * sizes the spacer to the window border and animates the title and hint into place. animateBorder
 * switches the hint to the taken message and fades out the capture button.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceselfie.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.selvemex.idk.R
import com.selvemex.idk.internal.CameraOverlayView
import com.selvemex.idk.internal.SelfieOverlayBinding
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.fadeOut
import com.selvemex.idk.views.RectangularOverlayView
import com.selvemex.idk.workflow.camera.ui.CameraButton

/**
 * Shared by the border animation, the ChangeBounds transition and the title fade delay, so the
 * title fades in just as the move ends.
 */
private const val WINDOW_ANIMATION_DURATION_MS = 200L

internal class EvidenceSelfieOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraOverlayView<SelfieOverlayBinding>(ContextThemeWrapper(context, R.style.idk_OvalOverlayStyle), attrs, defStyleAttr) {

    private val viewBindingHolder = ViewBindingHolder<SelfieOverlayBinding>()

    override var viewBinding: SelfieOverlayBinding
        get() = viewBindingHolder.binding
        set(value) {
            viewBindingHolder.binding = value
        }

    // Steps run one at a time, each time hideOverlay() is called
    private val pendingActions = mutableListOf<() -> Unit>()

    init {
        // Inflation must come first because viewBinding, and cameraButton which reads it, cannot
        // be used until the holder has a binding.
        inflateViewBinding(ViewBindingFactory(this.context, this))
        hideCameraButtonIfEnabled()

        // Only this one step is queued, so only the first hideOverlay() call changes anything and
        // later calls find the list empty.
        pendingActions.add {
            viewBinding.hintText.setText(R.string.evidence_selfie_camera_move_head)

            viewBinding.helpIcon.fadeIn()
            // The spacer is sized before animateHintLayout because the new constraints pin the
            // title to the spacer's top.
            updateTopGuidelineHeight()

            animateHintLayout()
        }
    }

    private fun inflateViewBinding(viewBindingFactory: ViewBindingFactory) {
        val evidenceSelfieOverlayBinding = viewBindingFactory.invoke()
        viewBindingHolder.binding = evidenceSelfieOverlayBinding
    }

    override fun hideOverlay() {
        if (pendingActions.isNotEmpty()) {
            // The step is removed before it runs, so each step runs at most once, even if it calls
            // hideOverlay again.
            pendingActions.removeAt(0)()
        }
    }

    override fun animateBorder() {
        // This runs unless the border is both wider than zero and visible. For example, width 12f
        // with visibility false still animates.
        if (!(windowBorderWidth > 0f && windowBorderIsVisibile)) {
            animateWindowBorderWidth(windowBorderWidth, WINDOW_ANIMATION_DURATION_MS)

            viewBinding.hintText.setText(R.string.evidence_selfie_camera_taken)

            viewBinding.captureButton.fadeOut()
        }
    }

    override val cameraButton: CameraButton
        get() = viewBinding.captureButton

    private fun updateTopGuidelineHeight() {
        val spaceLayoutParams = viewBinding.spacer.layoutParams
        // toInt truncates, so a 12.7f border gives a spacer 12 px high.
        spaceLayoutParams.height = windowBorderWidth.toInt()
        viewBinding.spacer.layoutParams = spaceLayoutParams
    }

    fun animateHintLayout() {
        val constraintSet = ConstraintSet()
        // The clone copies the current constraints, so only the title and hint anchors below
        // change.
        constraintSet.clone(this)

        constraintSet.clear(viewBinding.titleText.id, ConstraintSet.TOP)
        val layoutParams = viewBinding.titleText.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams

        // The title moves from a top anchor to sit above the spacer, keeping its existing bottom
        // margin. The hint then stacks above the title.
        constraintSet.connect(viewBinding.titleText.id, ConstraintSet.BOTTOM, viewBinding.spacer.id, ConstraintSet.TOP, layoutParams.bottomMargin)

        constraintSet.clear(viewBinding.hintText.id, ConstraintSet.BOTTOM)
        constraintSet.connect(viewBinding.hintText.id, ConstraintSet.BOTTOM, viewBinding.titleText.id, ConstraintSet.TOP)

        val changeBounds = ChangeBounds()
        changeBounds.duration = WINDOW_ANIMATION_DURATION_MS
        // This must come before applyTo so that the constraint change animates instead of jumping.
        TransitionManager.beginDelayedTransition(this, changeBounds)

        constraintSet.applyTo(this)

        // The delay matches the transition length, so the title fades in only after it has moved.
        postDelayed({
            showTopHint()
        }, WINDOW_ANIMATION_DURATION_MS)
    }

    private fun showTopHint() {
        viewBinding.titleText.fadeIn()
    }
}
