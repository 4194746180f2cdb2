package readid.capture

import app.codec.ResultImageSource
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.ocr.engine.mrz.MRZData

// The checks of what the VIZ confirmation and result screens show. They stand in app/codec/ReadIdHelpers.kt,
// a file of merged helpers that stays out of the build (it holds copies of coroutine internals);
// these are its lines for those screens, which the screens here call.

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

internal fun hasFaceImage(flow: Flow, vizResult: VIZResult): Boolean {
    val frontCaptureResult = vizResult.frontCaptureResult
    val backCaptureResult = vizResult.backCaptureResult
    val vizFlow = flow as? VIZFlowInterface ?: return false
    val hasFaceImages = frontCaptureResult?.faceImageFeature?.image != null || backCaptureResult?.faceImageFeature?.image != null
    return hasFaceImages && vizFlow.vizResultScreenConfiguration.shouldShowFaceImage
}

internal fun shouldShowMrzImage(flow: Flow, result: VIZResult): Boolean {
    val visFlow = flow as? VIZFlowInterface ?: return false
    return ResultImageSource.mrzBitmap(result) != null
            && !flow.shouldMaskPersonalData()
            && visFlow.vizResultScreenConfiguration.shouldShowMRZImage
}

internal fun hasQrCodeImage(flow: Flow, vizResult: VIZResult): Boolean {
    val frontCaptureResult = vizResult.frontCaptureResult
    val backCaptureResult = vizResult.backCaptureResult
    val vizFlow = flow as? VIZFlowInterface ?: return false
    val hasQrCodeImage = frontCaptureResult?.qrCodeFeature?.image != null || backCaptureResult?.qrCodeFeature?.image != null
    return hasQrCodeImage && vizFlow.vizResultScreenConfiguration.shouldShowQRCodeImage && !flow.shouldMaskPersonalData()
}

internal fun shouldShowQrCodeResult(flow: Flow, result: VIZResult): Boolean {
    val visFlow = flow as? VIZFlowInterface ?: return false
    return ResultImageSource.qrCodeValue(result) != null && visFlow.vizResultScreenConfiguration.shouldShowQRCodeResult
}

internal fun shouldShowVizResultImage(flow: Flow, vizResult: VIZResult): Boolean {
    val vizFlow = flow as? VIZFlowInterface ?: return false
    val isImageEnabled = vizFlow.vizResultScreenConfiguration.shouldShowVIZImage
    // Only checks that a capture result exists, not that it holds an image.
    val hasImage = listOf<CaptureResult?>(vizResult.frontCaptureResult, vizResult.backCaptureResult).any { it != null }
    val shouldMaskPersonalData = flow.shouldMaskPersonalData()

    return isImageEnabled && hasImage && !shouldMaskPersonalData
}

internal fun shouldShowResultData(flow: Flow?, result: VIZResult?): Boolean {
    if (flow !is VIZFlowInterface) return false
    val visResult = result ?: return false
    val shouldShowResultText = flow.vizResultScreenConfiguration.vizResultDataMode != VIZResultDataMode.NONE

    // Nothing is shown without MRZ data, whatever the other flags say.
    return visResult.mrzData != null &&
            (shouldShowResultText ||
                    shouldShowMrzText(flow, visResult.mrzData) ||
                    shouldShowMrzImage(flow, visResult) ||
                    shouldShowQrCodeResult(flow, visResult))
}

/**
 * Not in that file; written from its caller, the VIZ result's back button. Whether going back
 * captures the page again keeping what was read, rather than dropping the last page and scanning
 * anew: a VIZ-only flow of one page, whose scan takes its allowed page again, once a page was
 * captured.
 */
internal fun requiresPageCapture(flow: Flow?, vizResult: VIZResult?, lastPageType: PageType?): Boolean =
    flow is VIZOnlyOnePageFlowInterface && vizResult != null && lastPageType != null
