/*
 * Builds the NFC instruction animation for the last page of a passport: an opened passport at top
 * left with a custom right page, and a phone at bottom right. initAnimation creates both objects,
 * adds them to the canvas, then chains their animators into instruction in a fixed order; start
 * then shows this page's tip. The phone is mirrored unless the NFC location is FRONT_TOP_LEFT, and
 * for that location the scan step leaves out the loading bar and checkmark.
 */
package app.nfc.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import com.selvemex.R
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class LastPagePassportAnimation  internal constructor(context: Context)
    : AnimatableNfcBase(context, null, 0) {

    override fun initAnimation(data: AnimationViewData) {
        // The cast throws ClassCastException for any other AnimationViewData, and the base class
        // is set up with the same data before any object is added.
        val nfcData = data as NFCAnimationViewData
        super.initAnimation(nfcData)

        val deviceNfcLocation = nfcData.deviceNFCLocation
        val uiResources = nfcData.uiResources

        AnimatableOpenablePassport(context).apply {
            init(uiResources)
            canvasAlignment = AnimatableObject.CanvasAlignment.TOP_LEFT
            setInitialDataPageLeftImageDrawable(
                getPassportInnerEmptyPageDrawable(context, uiResources)
            )
            setInitialDataPageRightImageDrawable(
                getPassportInnerCustomPageDrawable(
                    context, uiResources,
                    R.drawable.readid_svg_passport_barcode_page_contents
                )
            )
            // Places the passport's touch point on the right page, where the custom page image
            // above is shown.
            setTouchPointOnRightPage(true)
            // Same scale factor as the phone below.
            contentScaleFactor = 0.8f
            addAnimatableObject(this)
        }.also { passport ->

            NfcPhoneAnimation(context, null, 0).apply {
                init(nfcData.uiResources)
                canvasAlignment = AnimatableObject.CanvasAlignment.BOTTOM_RIGHT
                contentScaleFactor = 0.8f

                // Every location except FRONT_TOP_LEFT mirrors the phone; the mirroring itself
                // happens in the phone's reset.
                if (deviceNfcLocation != DeviceNFCLocation.FRONT_TOP_LEFT) {
                    flipped = true
                }

                setNfcLocation(deviceNfcLocation)
                addAnimatableObject(this)
            }.also { phone ->

                val phoneBlink = phone.blinkTouchPoint()
                val passportBlink = passport.blinkTouchPoint()
                val blinkTogether = AnimatorSet().apply {
                    playTogether(phoneBlink, passportBlink)
                }

                val moveCenter = AnimatorSet().apply {
                    playTogether(phone.moveWithTouchPointToCanvasCenter(), passport.moveWithTouchPointToCanvasCenter())
                }

                val scanAnimation = AnimatorSet().apply {
                    // FRONT_TOP_LEFT plays the 600 ms sound icon step and an 800 ms pause, 1400
                    // ms; the other branch adds the 800 ms loading bar slide, a 200 ms pause and a
                    // 2000 ms checkmark step, 3600 ms.
                    if (deviceNfcLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
                        playSequentially(
                            phone.createFadeAnimation().setDuration(600),
                            ValueAnimator.ofInt(1).setDuration(800),
                        )
                    } else {
                        playSequentially(
                            phone.createFadeAnimation().setDuration(600),
                            phone.createSlideAnimation().setDuration(800),
                            ValueAnimator.ofInt(1).setDuration(200),
                            phone.createPulseAnimation().setDuration(2000)
                        )
                    }
                }

                // Full run is 0 + 400 + 800 + 800 + 1000 + scan + 1 ms, so 4401 ms for
                // FRONT_TOP_LEFT and 6601 ms otherwise; zero duration shows the passport already
                // open, and the ValueAnimator.ofInt(1) entries only add pauses.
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
        setBottomTip(R.string.readid_carousel_passport_last_page)
    }
}
