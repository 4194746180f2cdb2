/*
 * Runs a camera overlay for two-sided cards as a queue of steps. Setting the evidence type picks
 * one of two fixed six-step lists and runs the first step at once. Each later call to
 * animateBorder, hideOverlay, showCameraButton or advanceState runs the next step. The card window
 * also has fade-in, flip and fade-out animations, chained so that a flip ends in a fade-out.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.selvemex.idk.R
import com.selvemex.idk.internal.CameraOverlayView
import com.selvemex.idk.internal.CardsOverlayBinding
import com.selvemex.idk.internal.CardsOverlayCameraResetAction
import com.selvemex.idk.internal.CardsOverlayInitializer
import com.selvemex.idk.internal.CardsOverlayTurnDocumentHandler
import com.selvemex.idk.internal.EvidenceTypeSetter
import com.selvemex.idk.internal.OverlayInitializer
import com.selvemex.idk.internal.SetCountTextAction
import com.selvemex.idk.internal.SubtitleUpdater
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.workflow.camera.ui.CameraButton
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceType
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class CardsOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraOverlayView<CardsOverlayBinding>(context, attrs, defStyleAttr), EvidenceTypeSetter {

    override val cameraButton: CameraButton
        get() = viewBinding.cameraButton

    private val binding = ViewBindingHolder<CardsOverlayBinding>()
    /**
     * Reads and writes go through the holder, so the binding is reachable only after
     * initViewBinding has filled it.
     */
    override var viewBinding: CardsOverlayBinding
        get() = binding.binding
        set(value) {
            binding.binding = value
        }

    /**
     * Pending steps, taken from the front. This is not set until setEvidenceTypeType runs, so
     * advancing before then throws.
     */
    private lateinit var states: ArrayList<() -> Unit>

    init {
        // Inflation comes first because every method here reaches its views through viewBinding.
        initViewBinding { CardsOverlayBinding.inflate(LayoutInflater.from(context), this) }
        hideCameraButtonIfEnabled()
    }

    private fun initViewBinding(viewBindingFactory: () -> CardsOverlayBinding) {
        binding.binding = viewBindingFactory()
        binding.binding
    }

    fun fadeIn(onEnd: (() -> Unit)?) {
        viewBinding.cardsWindowView.cornerRadius = context.resources.getDimension(R.dimen.ddySpaceM)
        viewBinding.cardsWindowView.color = context.getColor(R.color.ddyTextActionColor)

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener { onFadeInUpdate(onEnd, it) }
            start()
        }
    }

    private fun onFadeInUpdate(
        onEnd: (() -> Unit)?,
        it: ValueAnimator,
    ) {
        val animatedValue = it.animatedValue as Float

        // The window peaks at 0.6 alpha while the icon reaches full opacity. At a fraction of 0.5,
        // the window is at 0.3 and the icon at 0.5.
        viewBinding.cardsWindowView.alpha = (animatedValue * 0.6f)
        viewBinding.turnDocumentIcon.alpha = (animatedValue)

        viewBinding.cardsWindowView.invalidate()
        viewBinding.turnDocumentIcon.invalidate()

        // onEnd fires only on a frame that reports exactly 1.
        if (animatedValue == 1f) {
            onEnd?.invoke()
        }
    }

    fun flipCard(animate: () -> Unit) {

        // Rotates the window half a turn about its vertical axis over 3000 ms on a hardware layer.
        // The rotation is relative, so a second flip adds another 180 degrees. When the turn ends,
        // the window fades out and then animate runs.
        viewBinding.cardsWindowView.animate()
            .withLayer()
            .rotationYBy(180f)
            .withEndAction { onFlipEnd(animate) }
            .setDuration(3000)
            .start()
    }

    private fun onFlipEnd(animate: () -> Unit) {
        fadeOut(animate)
    }

    fun fadeOut(onEnd: (() -> Unit)?) {

        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener { onFadeOutUpdate(onEnd, it) }
            start()
        }
    }

    private fun onFadeOutUpdate(
        onEnd: (() -> Unit)?,
        it: ValueAnimator,
    ) {
        val animatedValue = it.animatedValue as Float

        viewBinding.cardsWindowView.alpha = (animatedValue * 0.6f)

        // The inherited border alpha follows the raw value from 1 to 0, while the window goes from
        // 0.6 to 0.
        windowBorderAlpha = animatedValue

        if (animatedValue == 0f) {
            // On the last frame the border is hidden and its alpha is reset to 1 before onEnd
            // runs, so the border is fully opaque when shown again.
            windowBorderIsVisibile = false
            windowBorderAlpha = 1f
            onEnd?.invoke()
        }
    }

    /**
     * All three overrides only advance the queue, so which step runs depends on how many advances
     * came before, not on which method was called.
     */
    override fun animateBorder() {
        advanceState()
    }

    override fun hideOverlay() {
        advanceState()
    }

    override fun showCameraButton() {
        advanceState()
    }

    fun advanceState() {
        if (states.isEmpty()) return
        // Removes the head of the queue and runs it. Once all six steps are used, further calls do
        // nothing.
        states.removeAt(0).invoke()
    }

    override fun setEvidenceTypeType(evidenceType: EvidenceType) {
        // The type is matched by equality on the whole EvidenceType, for photos of a driving
        // licence or an EU identity card. Both lists have the same six-step shape and differ only
        // in strings and the rotate icon. Any other type throws IllegalArgumentException before
        // the queue is assigned.
        states = when (evidenceType) {
            EvidenceType(EvidenceDocumentType.DRIVING_LICENCE, EvidenceMethod.PHOTO) -> arrayListOf(
                SetCountTextAction(this, R.string.evidence_camera_driving_licence_scan_title),
                CardsOverlayCameraResetAction(this),
                SubtitleUpdater(this, R.string.evidence_camera_driving_licence_scanning_front_done),
                CardsOverlayInitializer(this, FontIcon("driving-licence-rotate")),
                CardsOverlayTurnDocumentHandler(this, R.string.evidence_camera_driving_licence_scan_title),
                OverlayInitializer(this, R.string.evidence_camera_driving_licence_scanned)
            )
            EvidenceType(EvidenceDocumentType.IDENTITY_CARD_EU, EvidenceMethod.PHOTO) -> arrayListOf(
                SetCountTextAction(this, R.string.evidence_camera_id_card_scan_title),
                CardsOverlayCameraResetAction(this),
                SubtitleUpdater(this, R.string.evidence_camera_id_card_scanning_front_done),
                CardsOverlayInitializer(this, FontIcon("id-card-rotate")),
                CardsOverlayTurnDocumentHandler(this, R.string.evidence_camera_id_card_scan_title),
                OverlayInitializer(this, R.string.evidence_camera_id_card_scanned)
            )
            else -> throw IllegalArgumentException("Evidence document type for this overlay must be one of the following: " +
                    "DRIVING_LICENCE, " +
                    "IDENTITY_CARD_EU"
            )
        }
        // Runs the first step at once, leaving five for later advances.
        advanceState()
    }
}
