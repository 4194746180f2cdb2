/*
 * Slides a document up and back down past a fixed phone, both drawn in a vertical side view.
 * Document type picks the document image, width and vertical offset, the phone's horizontal offset
 * and scale, and the slide distance; for passports, the chip location picks them too. Three
 * separate when blocks repeat the same grouping (cards and licences together, passports split by
 * inner-back-middle), so a new case must be added to all three. The inherited instruction plays a
 * 50 ms pause, two 2000 ms moves and a 1 ms tail, 4051 ms in total.
 */
package app.nfc.animation

import android.animation.ValueAnimator
import android.content.Context
import com.selvemex.R
import com.pelmelin.core.animations.AnimatableSimpleObject
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.getTintedDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import com.pelmelin.core.viewmodels.NFCAnimationViewData

class VerticalSlideAnimationView(context: Context): AnimatableNfcBase(context, null, 0){

    override fun initAnimation(animationViewData: AnimationViewData) {
        animationViewData as NFCAnimationViewData
        super.initAnimation(animationViewData)

        // Cards and licences differ only in image; both use width 0.21 and y offset -0.28.
        val document = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2 -> {
                val uiResources = animationViewData.uiResources

                AnimatableSimpleObject(context).apply {
                    init(uiResources)
                    setInitialFrontImageResource(R.drawable.readid_svg_identity_card_front_sideview_vertical)
                    initialImageWidthPercentage = 0.21f
                    initialTranslationYPercentage = -0.28f
                }
            }
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> {
                val uiResources = animationViewData.uiResources

                AnimatableSimpleObject(context).apply {
                    init(uiResources)
                    setInitialFrontImageResource(R.drawable.readid_svg_driving_licence_front_sideview_vertical)
                    initialImageWidthPercentage = 0.21f
                    initialTranslationYPercentage = -0.28f
                }
            }
            else -> {
                val uiResources = animationViewData.uiResources
                val docNfcLocation = animationViewData.docNFCLocation

                AnimatableSimpleObject(context).apply {
                    init(uiResources)

                    // An inner-back-middle chip gets the open passport drawing at width 0.28 and y
                    // -0.10. Every other passport chip location gets the three-layer closed cover
                    // at width 0.20 and y -0.18.
                    if (docNfcLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                        setInitialFrontImageDrawable(
                            PassportDrawableFactory.createOpenPassportDrawable(
                                context, uiResources, R.drawable.readid_svg_passport_open_sideview_vertical_background, R.drawable.readid_svg_passport_open_sideview_vertical_content
                            )
                        )
                        initialImageWidthPercentage = 0.28f
                        initialTranslationYPercentage = -0.10f
                    } else {
                        val passportBackgroundColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_COLOR)

                        val symbolColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_SYMBOL_COLOR)

                        val innerPageColor = uiResources.get(context, UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR)

                        // passport side view built from separately tinted layers
                        val resources = context.resources
                        // Each layer is tinted with its own configured color, matching the
                        // horizontal layout's layering.
                        setInitialFrontImageDrawable(
                            CompositeDrawable().apply {
                                addDrawable(resources.getTintedDrawable(R.drawable.readid_svg_passport_front_sideview_vertical_inside_only, innerPageColor))
                                addDrawable(resources.getTintedDrawable(R.drawable.readid_svg_passport_front_sideview_vertical_outside_only, passportBackgroundColor))
                                addDrawable(resources.getTintedDrawable(R.drawable.readid_svg_passport_front_sideview_vertical_outside_ornaments, symbolColor))
                            }
                        )

                        initialImageWidthPercentage = 0.20f
                        initialTranslationYPercentage = -0.18f
                    }
                }
            }
        }

        addAnimatableObject(document)

        val phone = AnimatableSimpleObject(context)
        phone.init(animationViewData.uiResources)

        // Cards and licences put the phone at x 0.02 with scale 1.0. The open passport uses x 0.09
        // with a smaller scale of 0.75, and other passports use x 0.01 at scale 1.0.
        when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> {
                phone.initialTranslationXPercentage = 0.02f
                phone.contentScaleFactor = 1.0f
            }
            else -> {
                if (animationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                    phone.initialTranslationXPercentage = 0.09f
                    phone.contentScaleFactor = 0.75f
                } else {
                    phone.initialTranslationXPercentage = 0.01f
                    phone.contentScaleFactor = 1.0f
                }
            }
        }

        // Image and width are the same for every document type; only offset and scale vary above.
        phone.setInitialFrontImageResource(R.drawable.readid_svg_phone_front_vertical_sideview)
        phone.initialImageWidthPercentage = 0.2f
        addAnimatableObject(phone)

        // Slide distance by case: 0.46 for cards and licences, 0.28 for an inner-back-middle
        // passport, 0.38 for any other passport.
        val displacement = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE -> 0.46f
            else -> {
                if (animationViewData.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) 0.28f else 0.38f
            }
        }

        // The document moves by displacement and then by its negation, for example 0.46 then -0.46
        // for a card. Only the document moves; the phone has no animator here.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(50),
            document.moveVertical(displacement).setDuration(2000),
            document.moveVertical(-displacement).setDuration(2000),
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }

    override fun start() {
        super.start()
        // Tip is set after the base start runs, regardless of document type.
        setBottomTip(R.string.readid_carousel_general_slide_up_down)
    }
}
