/*
 * Shows a passport opening and then closing while two passport objects shift apart, as a prompt to
 * remove document covers. A closed passport and an openable one are both centred at content scale
 * 0.8 with touch points scaled to zero. PassportCoverListener on the opening animator receives
 * both objects, and ElevationResetListener on the whole instruction receives the closed one. The
 * sequence runs a 500 ms pause, 1500 ms open, 1500 ms joint close-and-shift and a 500 ms pause,
 * 4000 ms in total.
 */
package app.nfc.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.selvemex.R
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.utils.getPassportFrontDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class PassportOpenAnimationView(context: Context) : AnimatableNfcBase(context, null, 0){

    override fun initAnimation(animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData
        super.initAnimation(animationViewData)

        val uiResources = animationViewData.uiResources

        //passport closed
        val closedPassport = AnimatablePassport(context)
        closedPassport.init(uiResources)
        closedPassport.canvasAlignment = AnimatableObject.CanvasAlignment.CENTER
        closedPassport.contentScaleFactor = 0.8f
        closedPassport.touchPointScaleFactor = 0.0f
        addAnimatableObject(closedPassport)

        //openable passport
        val openPassport = AnimatableOpenablePassport(context)
        openPassport.init(uiResources)

        // Sets images and placement for the openable passport. Only the x offset depends on
        // openRatio: 1.0 gives -0.32, 0.5 would give -0.16, and 0 gives none.
        val openPassportPositionSetup: (AnimatableOpenablePassport, Float) -> Unit = {
            p: AnimatableOpenablePassport, openRatio: Float ->
            p.canvasAlignment = AnimatableObject.CanvasAlignment.CENTER

            val outsideCoverRightDrawableResId = R.drawable.readid_svg_passport_cover
            val outsideCoverLeftDrawableResId = R.drawable.readid_svg_passport_cover_innerpage
            val outsideCoverBackDrawableResId = R.drawable.readid_svg_passport_cover

            p.setInitialFrontImageResource(outsideCoverRightDrawableResId)
            p.setInitialDataPageLeftImageResource(outsideCoverLeftDrawableResId)
            val innerFrontSideRightContentRightDrawable = getPassportFrontDrawable(p.context, uiResources)
            p.setInitialDataPageRightImageDrawable(innerFrontSideRightContentRightDrawable)
            p.setInitialBackImageResource(outsideCoverBackDrawableResId, true)
            p.initialTranslationXPercentage = -1f * openRatio * 0.32f
            p.contentScaleFactor = 0.8f
            p.touchPointScaleFactor = 0f

        }

        // The only call, so the openable passport always starts offset by -0.32.
        openPassportPositionSetup(openPassport, 1.0f)

        addAnimatableObject(openPassport)

        val openPassportMainAnim = openPassport.open()
        // The listener gets both objects, so it can act on the closed one while the openable one
        // animates.
        openPassportMainAnim.addListener(PassportCoverListener(openPassport, closedPassport))

        //close the openable passport while moving both passports
        val closePassport = openPassport.close()

        // The two objects move by opposite amounts, -0.2 and +0.2.
        val halfMovePassport = openPassport.moveHorizontal(-0.2f)
        val halfMoveBackPassport = closedPassport.moveHorizontal(0.2f)
        // playTogether runs closing and both moves at once. The later setDuration(1500) on this
        // AnimatorSet is applied to each of the three children.
        val closePassportMainAnim = AnimatorSet().apply { playTogether(closePassport, halfMovePassport, halfMoveBackPassport) }

        instruction.addListener(ElevationResetListener(closedPassport))

        instruction.playSequentially(ValueAnimator.ofInt(1).setDuration(500), openPassportMainAnim.setDuration(1500), closePassportMainAnim.setDuration(1500), ValueAnimator.ofInt(1).setDuration(500))
    }

    override fun start() {
        super.start()
        // Tip is set after the base start runs.
        setBottomTip(R.string.readid_carousel_general_remove_document_covers)
    }
}
