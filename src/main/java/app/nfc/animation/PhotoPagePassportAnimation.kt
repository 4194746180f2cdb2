/*
 * Builds the NFC instruction animation for the photo page of a passport: an opened passport at top
 * left with its default pages and a phone at bottom right. initAnimation adds both to the canvas
 * and chains their animators into instruction; start then shows the photo page tip. The only
 * differences from the last page animation are the passport's page images, its touch point setting
 * and the tip text.
 */
package app.nfc.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.selvemex.R
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

/**
 * Visualize the steps to scan a passport using NFC technology.
 *
 * @param context Used for initializing the Android view.
 */
class PhotoPagePassportAnimation internal constructor(context: Context)
    : AnimatableNfcBase(context, null, 0) {

    override fun initAnimation(data: AnimationViewData) {
        // Throws ClassCastException for data that is not NFCAnimationViewData; the base class gets
        // the same data before objects are added.
        val nfcData = data as NFCAnimationViewData
        super.initAnimation(nfcData)

        val deviceNfcLocation = nfcData.deviceNFCLocation
        val uiResources = nfcData.uiResources

        // Create the passport view object.
        AnimatableOpenablePassport(context).apply {
            init(uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
            // Same scale factor as the phone below.
            contentScaleFactor = 0.8f
            addAnimatableObject(this)
        }.also { passport ->

            // Create the phone view object.
            NfcPhoneAnimation(context, null, 0).apply {
                init(nfcData.uiResources)
                canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
                contentScaleFactor = 0.8f

                // Every location except FRONT_TOP_LEFT mirrors the phone; the rotation is applied
                // in the phone's reset.
                if (deviceNfcLocation != DeviceNFCLocation.FRONT_TOP_LEFT) {
                    flipped = true
                }

                setNfcLocation(deviceNfcLocation)
                addAnimatableObject(this)
            }.also { phone ->

                // Create the animation for the following steps:
                // - Blinking the touchpoint.

                val phoneBlink = phone.blinkTouchPoint()
                // Both touch points blink in parallel, for 800 ms once the set's duration is
                // applied below.
                val passportBlink = passport.blinkTouchPoint()

                val blinkTogether = AnimatorSet().apply {
                    playTogether(phoneBlink, passportBlink)
                }

                // - Moving the objects close to each-other
                val moveCenter = AnimatorSet().apply {
                    // Moves both objects so their touch points meet at the canvas centre, over
                    // 1000 ms in the sequence.
                    playTogether(phone.moveWithTouchPointToCanvasCenter(), passport.moveWithTouchPointToCanvasCenter())
                }

                // - Showing the sound icon
                // - Slide-in the scanning indicator
                // - Showing the checkmark
                // - Wait (where the icons will stay)
                val scanAnimation = AnimatorSet().apply {
                    // FRONT_TOP_LEFT plays only the 600 ms sound icon step and an 800 ms pause,
                    // 1400 ms, which makes the whole sequence 0 + 400 + 800 + 800 + 1000 + 1400 +
                    // 1 = 4401 ms.
                    if (deviceNfcLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
                        playSequentially(
                            phone.createFadeAnimation().setDuration(600),
                            ValueAnimator.ofInt(1).setDuration(800),
                        )
                    } else {
                        // Other locations add the 800 ms bar slide, a 200 ms pause and the 2000 ms
                        // checkmark step, 3600 ms, for a 6601 ms sequence.
                        playSequentially(
                            phone.createFadeAnimation().setDuration(600),
                            phone.createSlideAnimation().setDuration(800),
                            ValueAnimator.ofInt(1).setDuration(200),
                            phone.createPulseAnimation().setDuration(2000)
                        )
                    }
                }

                // Play the entire animation sequence.
                instruction.playSequentially(
                    passport.open().setDuration(0),
                    ValueAnimator.ofInt(1).setDuration(400),
                    blinkTogether.setDuration(800),
                    phone.flipHorizontal(false).setDuration(800),
                    moveCenter.setDuration(1000),
                    scanAnimation,
                    ValueAnimator.ofInt(1).setDuration(1)
                )
            }
        }
    }

    override fun start() {
        super.start()
        setBottomTip(R.string.readid_carousel_passport_photo_page)
    }
}
