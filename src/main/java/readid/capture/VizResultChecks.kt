package readid.capture

import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.ocr.engine.mrz.MRZData

// The checks of what the VIZ confirmation screen shows. They stand in app/codec/ReadIdHelpers.kt,
// a file of merged helpers that stays out of the build (it holds copies of coroutine internals);
// these are its lines for the confirmation screen, which the screens here call.

internal fun Flow?.hasVizFaceImage(frontCaptureResult: CaptureResult?): Boolean {
    val vizFlow = this as? VIZFlowInterface ?: return false
    val faceImage = frontCaptureResult?.faceImageFeature?.image
    return faceImage != null && vizFlow.vizConfirmationScreenConfiguration.shouldShowFaceImage
}

internal fun Flow?.shouldShowQrCodeImage(
    galtaTiaResult: CaptureResult?
): Boolean {
    val flow = this
    if (flow !is VIZFlowInterface || flow.vizConfirmationScreenConfiguration.shouldShowQRCodeImage.not()) {
        return false
    }
    return galtaTiaResult?.qrCodeFeature?.image != null && !flow.shouldMaskPersonalData()
}

internal fun Flow?.shouldShowVizImage(
    vizImageCaptureResult: CaptureResult?
): Boolean {
    val flow = this
    if (flow !is VIZFlowInterface) return false
    val isImageEnabled = flow.vizConfirmationScreenConfiguration.shouldShowVIZImage
    val shouldMaskPersonalData = flow.shouldMaskPersonalData()
    return isImageEnabled && !shouldMaskPersonalData && vizImageCaptureResult != null
}

internal fun shouldShowVizConfirmation(
    flow: Flow?,
    vizResult: VIZResult?,
    pageType: PageType?
): Boolean {
    // A null or non-front page type falls through to the back capture result.
    val captureResult = if (pageType?.isFront() == true) {
        vizResult?.frontCaptureResult
    } else {
        vizResult?.backCaptureResult
    }

    return flow is VIZFlowInterface &&
            flow.shouldShowVIZConfirmation &&
            (flow.shouldShowVizImage(captureResult) || flow.hasVizFaceImage(captureResult) || flow.shouldShowQrCodeImage(captureResult))
}

/**
 * Whether the page is the front of its document. A visa has one page, kept as its front; the back
 * of a TD1 card (which carries the MRZ and is scanned first) is not a front.
 */
internal fun PageType.isFront(): Boolean = when (this) {
    PageType.PASSPORT_DATA_PAGE_FRONT,
    PageType.IDENTITY_CARD_TD1_FRONT,
    PageType.IDENTITY_CARD_TD2_FRONT,
    PageType.CNIS_FRONT,
    PageType.EU_DRIVING_LICENCE_FRONT,
    PageType.DRIVING_LICENCE_FRONT,
    PageType.MACHINE_READABLE_VISA_TYPE_A,
    PageType.MACHINE_READABLE_VISA_TYPE_B -> true
    else -> false
}

/**
 * The lines of the MRZ as this data holds them (after its own corrections).
 */
internal val MRZData.lines: List<String>
    get() = toString().split("\n")

internal fun shouldShowMrzText(flow: Flow, mrzData: MRZData?): Boolean {
    val mrzFieldLines = mrzData?.lines
    val visFlow = flow as? VIZFlowInterface ?: return false
    return !mrzFieldLines.isNullOrEmpty() && visFlow.vizResultScreenConfiguration.shouldShowMRZText
}
