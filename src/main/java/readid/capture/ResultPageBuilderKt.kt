/*
 * Builds the entries of a capture result page by appending headers, images and MRZ items to an
 * ArrayList<Any>. Callers chain these extensions in display order. MRZ text passes through
 * FormatUtils masking for the flow. A correctness level picks the override colour: none for HIGH,
 * warning for AVERAGE and error for LOW.
 */
package readid.capture

import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.selvemex.R
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.mrz.results.CaptureResult
import nl.galtatia.ocr.engine.mrz.MRZData
import ranking.Ranking

@StringRes
fun getPageTypeStringRes(pageType: PageType?): Int {
    // A null page type, or any type not listed, falls back to the generic front-of-document label.
    return when (pageType) {
        PageType.PASSPORT_DATA_PAGE_FRONT -> R.string.readid_photo_page
        PageType.PASSPORT_DATA_PAGE_BACK -> R.string.readid_back_of_photo_page
        PageType.IDENTITY_CARD_TD1_FRONT,
        PageType.IDENTITY_CARD_TD2_FRONT, PageType.CNIS_FRONT -> R.string.readid_identity_card_front
        PageType.IDENTITY_CARD_TD1_BACK,
        PageType.IDENTITY_CARD_TD2_BACK, PageType.CNIS_BACK -> R.string.readid_identity_card_back
        PageType.EU_DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_FRONT -> R.string.readid_driving_licence_front
        PageType.DRIVING_LICENCE_BACK -> R.string.readid_driving_licence_back
        PageType.MACHINE_READABLE_VISA_TYPE_A, PageType.MACHINE_READABLE_VISA_TYPE_B -> R.string.readid_visa
        else -> R.string.readid_front_of_document
    }
}

// Returns the value with the highest rank; the first one wins on ties.
fun maxByRank(vararg values: Int): Int {
    // The return type is a non-null Int, so an empty argument list makes maxBy throw.
    return values.maxBy { Ranking.rankOf(it) }
}

fun ArrayList<Any>.addVizImage(resources: UIResources, captureResult: CaptureResult, forFront: Boolean) {
    // Appends two entries in a fixed order: a header named after the captured page type, then the
    // document image.
    this.add(ResultPageSectionHeader(resources, getPageTypeStringRes(captureResult.pageType)))
    this.add(
        ResultPageImage(
            captureResult.documentImage,
            R.dimen.readid_document_image_width,
            contentDescriptionResId = R.string.readid_viz_image_description,
            transitionName = if (forFront) "transition_name_front_viz_image" else "transition_name_back_viz_image",
            screenName = "viz_image"
        )
    )
}


fun ArrayList<Any>.addMaskedMrzLine(flow: Flow, leftText: Int, rightText: String?, rightImage: Bitmap?, @Correctness correctness: Int) {
    // A null rightText stays null, so addMrzLabelLine adds nothing. When the flow masks personal
    // data, the cropped field image is dropped as well as the text being masked.
    this.addMrzLabelLine(flow, leftText, rightText?.let { with(FormatUtils) { it.mask(flow) } }, if (flow.shouldMaskPersonalData()) null else rightImage, correctness)
}

fun ArrayList<Any>.addMrzTextSection(flow: Flow, data: MRZData?, @Correctness correctness: Int) {
    // A null data argument throws here, before anything is added to the list.
    val lines = data!!.lines
    if (lines.isNotEmpty()) {
        this.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_mrz_text))
        var overrideColor: UIResources.ReadIDColor? = null
        // Any correctness value other than the three listed leaves overrideColor null, the same as
        // HIGH.
        when (correctness) {
            Correctness.HIGH -> {
            }

            Correctness.AVERAGE -> overrideColor = UIResources.ReadIDColor.WARNING_COLOR
            Correctness.LOW -> overrideColor = UIResources.ReadIDColor.ERROR_COLOR
        }
        for (i in data.lines.indices) {
            val line = data.lines[i]
            // Every line is masked separately. The boolean is true only for index 0, which marks
            // the first MRZ line.
            this.add(ResultPageMrzText(flow.uiResources, with(FormatUtils) { line.mask(flow) }, overrideColor, i == 0))
        }
    }
}

fun ArrayList<Any>.addFaceImage(captureResult: CaptureResult, forFront: Boolean) {
    val faceImageFeature = captureResult.faceImageFeature
    // Nothing is added unless both the face feature and its image are present.
    if (faceImageFeature != null) {
        val image = faceImageFeature.image
        if (image != null) {
            val transitionName = if (forFront) "transition_name_front_face_image" else "transition_name_back_face_image"
            this.add(
                ResultPageImage(
                    image,
                    R.dimen.readid_face_image_width,
                    contentDescriptionResId = R.string.readid_face_image_description,
                    transitionName = transitionName,
                    screenName = "viz_face_image"
                )
            )
        }
    }
}

fun ArrayList<Any>.addMrzLabelLine(flow: Flow, label: Int, text: String?, image: Bitmap?, @Correctness correctness: Int) {
    // Null or empty text adds no entry at all.
    if (!text.isNullOrEmpty()) {
        var imageBitmap: Bitmap? = null
        // Cropped field images appear only for VIZ flows whose result-screen configuration enables
        // them. In every other case the entry gets a null image.
        val showMRZCroppedFieldImages = if (flow is VIZFlowInterface) flow.vizResultScreenConfiguration.shouldShowMRZFieldImages else false
        if (showMRZCroppedFieldImages && image != null) {
            imageBitmap = image
        }
        var overrideColor: UIResources.ReadIDColor? = null
        when (correctness) {
            Correctness.HIGH -> {
            }

            Correctness.AVERAGE -> overrideColor = UIResources.ReadIDColor.WARNING_COLOR
            Correctness.LOW -> overrideColor = UIResources.ReadIDColor.ERROR_COLOR
        }
        this.add(
            ResultPageMrzLabelText(
                flow.uiResources, label,
                text, R.string.readid_mrz_crop, imageBitmap, overrideColor, this.last() is ResultPageMrzLabelText
            )
        )
    }
}

fun ArrayList<Any>.addMrzSectionIfValid(flow: Flow, data: MRZData?, @Correctness correctness: Int) {
    // data is force-unwrapped before shouldShowMrzText runs, so null throws instead of skipping
    // the section.
    if (shouldShowMrzText(flow, data!!)) {
        this.addMrzTextSection(flow, data, correctness)
    }
}

fun ArrayList<Any>.addQrCodeImage(captureResult: CaptureResult, forFront: Boolean) {
    val qrCodeFeature = captureResult.qrCodeFeature
    // Mirrors addFaceImage: the QR image is added only when the feature and its bitmap both exist.
    if (qrCodeFeature != null) {
        val image = qrCodeFeature.image
        if (image != null) {
            val transitionName = if (forFront) "transition_name_front_qr_code_image" else "transition_name_back_qr_code_image"
            this.add(
                ResultPageImage(
                    image,
                    R.dimen.readid_qr_code_image_width,
                    contentDescriptionResId = R.string.readid_qr_code_image_description,
                    transitionName = transitionName,
                    screenName = "viz_qr_code_image"
                )
            )
        }
    }
}
