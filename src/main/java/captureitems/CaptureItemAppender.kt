package captureitems

import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import readid.capture.addFaceImage
import readid.capture.addQrCodeImage
import readid.capture.addVizImage
import readid.capture.hasFaceImage
import readid.capture.hasQrCodeImage
import readid.capture.shouldShowVizResultImage

/**
 * The rows of the VIZ result's photos page for one captured side: the page image under the page's
 * name, the face image and the QR code image, each as the flow's result screen wants it.
 */
object CaptureItemAppender {
    /**
     * Adds nothing for a side with no capture result or a flow without VIZ.
     */
    fun addCaptureItems(items: ArrayList<Any>, flow: Flow?, result: VIZResult, captureResult: CaptureResult?, forFront: Boolean) {
        if (captureResult == null || flow !is VIZFlowInterface) return
        if (shouldShowVizResultImage(flow, result)) items.addVizImage(flow.uiResources, captureResult, forFront)
        if (hasFaceImage(flow, result)) items.addFaceImage(captureResult, forFront)
        if (hasQrCodeImage(flow, result)) items.addQrCodeImage(captureResult, forFront)
    }
}
