/*
 * Builds, once at construction, a flat list of section headers and label rows that describe how
 * each side of a document was captured, and publishes it through LiveData for a result screen. The
 * init block reads the flow, the VIZ result and the internal document type from the repository
 * held by ServiceLocator. If the flow or the result is null, it publishes an empty list. For each
 * side that has a capture result, it picks a header by document type, then the companion's
 * addCaptureResult appends that side's rows. The companion functions keep no state: they only
 * append to the list they are given and map result enums to string resource ids.
 */
package mrz.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion
import readid.capture.getPageTypeStringRes
import readid.capture.getVizResult

class CaptureResultViewModel : ViewModel() {
    /**
     * Typed as List<Any> because it mixes ResultPageSectionHeader and ResultPageLabelText items.
     * It is assigned exactly once, at the end of init, so observers only ever see the finished
     * list.
     */
    val captureItems = MutableLiveData<List<Any>>()

    init {
        val readIDDataRepository = ServiceLocator.readIDDataRepository
        val flow = readIDDataRepository.flow
        val result = readIDDataRepository.getVizResult()
        val type = readIDDataRepository.internalDocumentType
        val items: List<Any>
        // Both values are required: the flow supplies the uiResources that every header and row is
        // built with, and the result supplies the two sides.
        if (flow != null && result != null) {
            val list = arrayListOf<Any>()
            // items refers to the same ArrayList, so everything appended to list below ends up in
            // the published value.
            items = list
            // The front section is emitted only when a front capture result exists, and its header
            // is added before its rows. For a passport with both sides captured, the order is:
            // photo page header, front rows, back of photo page header, back rows.
            result.frontCaptureResult?.let {
                list.add(ResultPageSectionHeader(flow.uiResources,
                    when (type) {
                        InternalDocumentType.PASSPORT -> R.string.readid_photo_page
                        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
                        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> R.string.readid_visa

                        else -> R.string.readid_front_of_document
                    }))
                addCaptureResult(list, it, flow.uiResources)
            }
            result.backCaptureResult?.let {
                list.add(ResultPageSectionHeader(flow.uiResources,
                    if (type == InternalDocumentType.PASSPORT) {
                        R.string.readid_back_of_photo_page
                    } else {
                        R.string.readid_back_of_document
                    }))
                addCaptureResult(list, it, flow.uiResources)
            }
        } else {
            // An empty list is published rather than leaving the LiveData unset, so observers
            // still receive a value.
            items = emptyList<Any>()
        }
        captureItems.value = items
    }

    companion object {
        /**
         * Both ids are string resources; the third argument of ResultPageLabelText is always
         * passed as null here.
         */
        fun addLabel(
            captureItems: ArrayList<Any>,
            uiResources: UIResources,
            labelId: Int,
            valueId: Int,
        ) {
            captureItems.add(ResultPageLabelText(uiResources, labelId, null, valueId))
        }

        /**
         * The capture mode row always comes first. The rows that follow are in a fixed order: page
         * type, sharpness, glare, finger, MRZ, face image, QR code. Each of them is skipped when
         * its value is null, so a result with only an mrzFeature yields exactly two rows.
         */
        fun addCaptureResult(
            captureItems: ArrayList<Any>, captureResult: CaptureResult, uiResources: UIResources,
        ) {
            captureItems.add(ResultPageLabelText(uiResources, R.string.readid_capture_mode, null,
                when (captureResult.captureMode) {
                    CaptureMode.AUTOMATIC -> R.string.readid_automatic
                    CaptureMode.AUTOMATIC_DEGRADED -> R.string.readid_automatic_degraded
                    CaptureMode.MANUAL -> R.string.readid_manual
                }))
            captureResult.pageType?.let {
                addLabel(captureItems, uiResources, R.string.readid_page_type,
                    getPageTypeStringRes(it))
            }
            captureResult.sharpImageQualityCriterion?.let {
                addLabel(captureItems, uiResources, R.string.readid_ensure_sharpness,
                    qualityResultTextId(it.result))
            }
            captureResult.noGlareOnDocumentQualityCriterion?.let {
                addLabel(captureItems, uiResources, R.string.readid_prevent_glare_on_document,
                    qualityResultTextId(it.result))
            }
            captureResult.noFingerOnDocumentQualityCriterion?.let {
                addLabel(captureItems, uiResources, R.string.readid_prevent_finger_on_document,
                    qualityResultTextId(it.result))
            }
            captureResult.mrzFeature?.let {
                addLabel(captureItems, uiResources, R.string.readid_mrz_result,
                    featureResultTextId(it.result))
            }
            captureResult.faceImageFeature?.let {
                addLabel(captureItems, uiResources, R.string.readid_face_image_result,
                    featureResultTextId(it.result))
            }
            captureResult.qrCodeFeature?.let {
                addLabel(captureItems, uiResources, R.string.readid_qr_code_result,
                    featureResultTextId(it.result))
            }
        }

        /**
         * Feature results have three outcomes, and they reuse the same passed, failed and degraded
         * strings as the quality criteria.
         */
        fun featureResultTextId(value: Feature.Result) = when (value) {
            Feature.Result.PASSED -> {
                R.string.readid_passed
            }
            Feature.Result.FAILED -> {
                R.string.readid_failed
            }
            Feature.Result.DEGRADED -> {
                R.string.readid_degraded
            }
        }

        /**
         * Quality criteria have a fourth outcome, DISABLED, which only this mapping handles.
         */
        fun qualityResultTextId(value: QualityCriterion.Result) = when (value) {
            QualityCriterion.Result.PASSED -> {
                R.string.readid_passed
            }
            QualityCriterion.Result.FAILED -> {
                R.string.readid_failed
            }
            QualityCriterion.Result.DEGRADED -> {
                R.string.readid_degraded
            }
            QualityCriterion.Result.DISABLED -> {
                R.string.readid_disabled
            }
        }
    }
}
