/*
 * Plays a demonstration in which a phone slides onto the chip spot of a document, then swaps its
 * own image twice to show reading and a finished check. initAnimation picks the document object
 * from the document type: identity card, driving licence, or passport for every other type. It
 * sizes and offsets that object and registers it, then sets up and registers the phone. Last, it
 * queues a timed sequence on the inherited instruction animator and records a matching tip id.
 * start shows that tip, so initAnimation must run first for any tip to appear.
 */
package app.nfc.animation

import android.animation.ValueAnimator
import android.content.Context
import com.selvemex.R
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.getTintedDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class DocumentNfcAnimationView(context: Context): AnimatableNfcBase(context, null, 0){

    @JvmField
    var keepTipResId: Int = 0

    override fun initAnimation(animationViewData: AnimationViewData) {
        // The cast throws ClassCastException for any other AnimationViewData subtype. After it,
        // the parameter is smart-cast, so the document type, chip locations and uiResources below
        // can be read.
        animationViewData as NFCAnimationViewData
        super.initAnimation(animationViewData)

        // TD1 and TD2 share the card branch, and both licence types share the licence branch.
        // Every other document type falls to the passport branch in else.
        val document = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2 -> {
                AnimatableIdentityCard(context).apply {
                    // Only the card's init also receives the document type; the licence and
                    // passport inits take uiResources alone.
                    init(animationViewData.uiResources, animationViewData.internalDocumentType)
                    setInitialFrontImageResource(R.drawable.readid_svg_identity_card_front_sideview)
                    setInitialBackImageResource(0)
                    initialImageWidthPercentage = 0.35f
                    initialTranslationXPercentage = 0.07f
                    initialTouchPointWidthPercentage = 0.0f
                    // Cards and licences use the same width 0.35, x offset 0.07 and touch point
                    // (0, -0.1), and differ only in their class and image.
                    setTouchPointLocation(0.0f,-0.1f)
                }
            }
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> {
                val uiResources = animationViewData.uiResources

                AnimatableDrivingLicence(context).apply {
                    init(uiResources)
                    setInitialFrontImageResource(R.drawable.readid_svg_driving_licence_front_sideview)
                    setInitialBackImageResource(0)
                    initialImageWidthPercentage = 0.35f
                    initialTranslationXPercentage = 0.07f
                    initialTouchPointWidthPercentage = 0.0f
                    setTouchPointLocation(0.0f,-0.1f)
                }
            }
            else -> {
                AnimatablePassport(context).apply {
                    val docNfcLocation = animationViewData.docNFCLocation
                    val deviceNfcLocation = animationViewData.deviceNFCLocation
                    val uiResources = animationViewData.uiResources

                    init(animationViewData.uiResources)

                    // An inner-back-middle chip gets the open passport drawing at width 0.5. Every
                    // other chip location gets the closed cover, layered from three tinted
                    // drawables, at width 0.6.
                    when (docNfcLocation) {
                        DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE -> {
                            initialImageWidthPercentage = 0.5f
                            setInitialFrontImageDrawable(
                                PassportDrawableFactory.createOpenPassportDrawable(
                                    context, uiResources, R.drawable.readid_svg_passport_open_sideview_background, R.drawable.readid_svg_passport_open_sideview_content
                                )
                            )
                            // Touch point y of 0.325 applies only to the open passport; the closed
                            // cover uses -0.1 below.
                            setTouchPointLocation(0.0f,0.325f)
                        }
                        else -> {
                            initialImageWidthPercentage = 0.6f

                            val passportBackgroundColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)

                            val symbolColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)

                            val innerPageColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)

                            // passport side view built from separately tinted layers
                            val resources = context.resources
                            // Each layer gets its own configured color, so inner page, cover and
                            // ornaments can be recoloured independently.
                            setInitialFrontImageDrawable(
                                CompositeDrawable().apply {
                                    addDrawable(resources.getTintedDrawable(R.drawable.readid_svg_passport_front_sideview_inside_only, innerPageColor))
                                    addDrawable(resources.getTintedDrawable(R.drawable.readid_svg_passport_front_sideview_outside_only, passportBackgroundColor))
                                    addDrawable(resources.getTintedDrawable(R.drawable.readid_svg_passport_front_sideview_outside_ornaments, symbolColor))
                                }
                            )

                            // Chooses x by chip location: PASSPORT_FRONT_LOW gives (-0.15, -0.1),
                            // and any other closed-cover location gives (0, -0.1).
                            setTouchPointLocation(if (docNfcLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW) -0.15f else 0.0f, -0.1f)
                        }
                    }

                    // These settings apply to both passport sub-cases, after the width, image and
                    // touch point are chosen.
                    setInitialBackImageResource(0)
                    initialTouchPointWidthPercentage = 0.0f
                    // This default must be set before the check below, which may raise it;
                    // reversing the order would lose the override.
                    initialTranslationXPercentage = 0.07f

                    // The x offset becomes 0.17 only when the chip is PASSPORT_FRONT_LOW and the
                    // device reader lies in the top or above-middle rows of the back. Every other
                    // pairing keeps 0.07.
                    if (docNfcLocation == DocumentNFCLocation.PASSPORT_FRONT_LOW) {
                        when (deviceNfcLocation) {
                            DeviceNFCLocation.BACK_TOP_LEFT, DeviceNFCLocation.BACK_TOP_MIDDLE, DeviceNFCLocation.BACK_TOP_RIGHT,
                            DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT, DeviceNFCLocation.BACK_ABOVE_MIDDLE, DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT ->
                                initialTranslationXPercentage = 0.17f
                            else -> {}
                        }
                    }
                }
            }
        }

        addAnimatableObject(document)

        val uiResources = animationViewData.uiResources
        val nfcLocation = animationViewData.deviceNFCLocation

        // The phone is configured on its own, independent of document type, except for its touch
        // point.
        val phone = AnimatablePhone(context)
        phone.init(uiResources)
        phone.setInitialFrontImageResource(R.drawable.readid_svg_phone_front_sideview)
        phone.initialImageWidthPercentage = 0.6f
        phone.initialTranslationXPercentage = -0.07f
        phone.initialTranslationYPercentage = -0.2f
        phone.initialTouchPointWidthPercentage = 0.0f
        // The phone's touch point is derived from the device's NFC reader location, not fixed like
        // the document's.
        phone.setTouchPointLocation(NfcTouchPointLocation(nfcLocation))
        addAnimatableObject(phone)

        // Requested only after both objects have their touch points set and both are registered.
        val moveWithTouchPoint = phone.moveWithTouchPointTo(document)

        // Order: 666 ms pause, 1333 ms move, 333 ms pause, 2000 ms "read" image, 1333 ms "check"
        // image and a 1 ms tail, 5666 ms in total. The ValueAnimator.ofInt(1) entries have no
        // listener here and only take up time.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(666),
            moveWithTouchPoint.setDuration(1333),
            ValueAnimator.ofInt(1).setDuration(333),
            phone.replaceFrontImageResource(R.drawable.readid_svg_phone_front_sideview_read).setDuration(2000),
            phone.replaceFrontImageResource(R.drawable.readid_svg_phone_front_sideview_check).setDuration(1333),
            ValueAnimator.ofInt(1).setDuration(1)
        )

        // Repeats the grouping of the first when, so each document shows its own "keep" tip.
        // Passport is also the fallback for any other type.
        keepTipResId = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2 -> R.string.readid_carousel_identity_card_keep
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> R.string.readid_carousel_driving_licence_keep
            else -> R.string.readid_carousel_passport_keep
        }
    }

    override fun start() {
        super.start()
        // Skips the tip while the id is still zero, for example when initAnimation has not run.
        if (keepTipResId != 0) {
            setBottomTip(keepTipResId)
        }
    }
}
