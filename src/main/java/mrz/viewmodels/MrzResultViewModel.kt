/*
 * Builds the ordered list of MRZ result page items once at construction and publishes it through
 * resultPages. The runtime type of the MRZ data (TDData, CNISData or EDLData) selects a branch.
 * Within that branch, the flow's configured VIZResultDataMode decides which fields are listed and
 * which check level each row carries. After the MRZ rows, an MRZ image section and a QR code value
 * section are appended when their data exists and the shared helpers allow them. If the flow or
 * the result is null, nothing is published at all.
 */
package mrz.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.codec.ResultImageSource
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.FormatUtils
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TDData
import readid.capture.addMaskedMrzLine
import readid.capture.addMrzLabelLine
import readid.capture.addMrzSectionIfValid
import readid.capture.addMrzTextSection
import readid.capture.getVizResult
import readid.capture.maxByRank
import readid.capture.shouldShowMrzImage
import readid.capture.shouldShowQrCodeResult
import resultitems.EdlFraItemBuilder
import resultitems.MrzItemBuilder

class MrzResultViewModel : ViewModel() {
    /**
     * Unlike the other result view models, this is left without a value when the flow or the
     * result is null, so observers are never called in that case.
     */
    val resultPages = MutableLiveData<ArrayList<Any>>()

    init {
        val readIDDataRepository = ServiceLocator.readIDDataRepository
        val flow = readIDDataRepository.flow
        val result = readIDDataRepository.getVizResult()
        if (flow != null && result != null) {
            // Copied into a local val so that the is-checks below can smart cast it to TDData,
            // CNISData, EDLData or EDLFraData.
            val mrzData = result.mrzData
            val pages: ArrayList<Any> = arrayListOf()
            // There is no else branch, so any other data type, or null, adds no MRZ rows; the
            // image and QR sections below are still considered.
            when (mrzData) {
                is TDData -> {
                    // A flow that is not a VIZFlowInterface has no result screen configuration, so
                    // it gets no MRZ rows.
                    if (flow is VIZFlowInterface) {
                        // The else branch makes every mode other than these four add nothing.
                        when (flow.vizResultScreenConfiguration.vizResultDataMode) {
                            // Access control lists only the document number, the date of birth and
                            // the date of expiry, and then the MRZ section gated by a combined
                            // level.
                            VIZResultDataMode.ACCESS_CONTROL -> {
                                pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_collected_information))
                                // Per-field check levels use 1 when the check digit matches and 3
                                // when it does not. The same values are fed to maxByRank below,
                                // so they must stay on the same scale as
                                // MrzItemBuilder.checkLevel.
                                val documentNumberCheckResult =
                                    if (mrzData.isDocumentNumberCheckDigitCorrect) {
                                        1
                                    } else {
                                        3
                                    }
                                // The document number is added through the masked helper, while
                                // the two dates go through the plain label helper.
                                pages.addMaskedMrzLine(flow,
                                    R.string.readid_document_number, mrzData.getDocumentNumber(),
                                    mrzData.getDocumentNumberBitmap(), documentNumberCheckResult)
                                val dateOfBirthCheckResult =
                                    if (mrzData.isDateOfBirthCheckDigitCorrect) {
                                        1
                                    } else {
                                        3
                                    }
                                pages.addMrzLabelLine(flow, R.string.readid_date_of_birth,
                                    mrzData.getDateOfBirth(), mrzData.getDateOfBirthBitmap(),
                                    dateOfBirthCheckResult)
                                val dateOfExpiryCheckResult =
                                    if (mrzData.isDateOfExpiryCheckDigitCorrect) {
                                        1
                                    } else {
                                        3
                                    }
                                pages.addMrzLabelLine(flow, R.string.readid_date_of_expiry,
                                    mrzData.getDateOfExpiry(), mrzData.getDateOfExpiryBitmap(),
                                    dateOfExpiryCheckResult)
                                // The three per-field levels and MrzItemBuilder.checkLevel are
                                // merged into one value by maxByRank, and that value gates the MRZ
                                // section. For example, with the document number and expiry digits
                                // correct but the birth digit wrong, the inputs are 1, 3, 1 and
                                // the document-wide level.
                                val checkResult =
                                    maxByRank(documentNumberCheckResult,
                                        dateOfBirthCheckResult,
                                        dateOfExpiryCheckResult,
                                        MrzItemBuilder.checkLevel(mrzData))
                                pages.addMrzSectionIfValid(flow, mrzData, checkResult)
                            }
                            // Advance passenger information and ALL both delegate the whole
                            // listing to MrzItemBuilder; only the final boolean differs, false
                            // here and true for ALL.
                            VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION -> MrzItemBuilder.addItems(
                                pages,
                                mrzData,
                                flow,
                                false)
                            VIZResultDataMode.ALL -> MrzItemBuilder.addItems(pages, mrzData, flow, true)
                            // With NONE, no field rows are added; only the MRZ section appears,
                            // gated by the document-wide check level.
                            VIZResultDataMode.NONE -> {
                                pages.addMrzSectionIfValid(flow,
                                    mrzData,
                                    MrzItemBuilder.checkLevel(mrzData))
                            }
                            else -> {}
                        }
                    }
                }
                is CNISData -> {
                    if (flow is VIZFlowInterface) {
                        when (flow.vizResultScreenConfiguration.vizResultDataMode) {
                            // These three modes all produce the same CNIS listing.
                            VIZResultDataMode.ACCESS_CONTROL,
                            VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION,
                            VIZResultDataMode.ALL -> {
                                pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_document_information))
                                val documentNumberCheckResult =
                                    if (mrzData.isDocumentNumberCheckDigitCorrect) {
                                        1
                                    } else {
                                        3
                                    }
                                pages.addMaskedMrzLine(flow,
                                    R.string.readid_document_number, mrzData.getDocumentNumber(),
                                    mrzData.getDocumentNumberBitmap(), documentNumberCheckResult)
                                // This level comes from the composite check digit and uses 2
                                // rather than 3 on failure. It is applied to every field here that
                                // has no check digit of its own: country, code, department,
                                // office, issue date, names and gender.
                                val checkResult =
                                    if (mrzData.isCompositeCheckDigitCorrect) 1 else 2
                                pages.addMrzLabelLine(flow, R.string.readid_issuing_country,
                                    mrzData.getIssuingCountry(), mrzData.getIssuingCountryBitmap(),
                                    checkResult)
                                pages.addMrzLabelLine(flow, R.string.readid_document_code,
                                    mrzData.getDocumentCode(), mrzData.getDocumentCodeBitmap(),
                                    checkResult)
                                pages.addMrzLabelLine(flow, R.string.readid_issuing_department,
                                    mrzData.getIssuingDepartment(),
                                    mrzData.getIssuingDepartmentBitmap(), checkResult)
                                pages.addMrzLabelLine(flow, R.string.readid_issuing_office,
                                    mrzData.getIssuingOffice(), mrzData.getIssuingOfficeBitmap(),
                                    checkResult)
                                pages.addMrzLabelLine(flow, R.string.readid_date_of_issue,
                                    mrzData.getDateOfIssue(), mrzData.getDateOfIssueBitmap(),
                                    checkResult)
                                // A second header splits the personal fields from the document
                                // fields.
                                pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_personal_information))
                                pages.addMrzLabelLine(flow, R.string.readid_last_name,
                                    mrzData.getLastName(), mrzData.getLastNameBitmap(), checkResult)
                                pages.addMrzLabelLine(flow, R.string.readid_first_name,
                                    mrzData.getFirstName(), mrzData.getFirstNameBitmap(),
                                    checkResult)
                                // The date of birth has its own check digit, so it gets its own 1
                                // or 3 instead of the composite-based value.
                                val dateOfBirthCheckResult =
                                    if (mrzData.isDateOfBirthCheckDigitCorrect) {
                                        1
                                    } else {
                                        3
                                    }
                                pages.addMrzLabelLine(flow, R.string.readid_date_of_birth,
                                    mrzData.getDateOfBirth(), mrzData.getDateOfBirthBitmap(),
                                    dateOfBirthCheckResult)
                                pages.addMrzLabelLine(flow,
                                    R.string.readid_gender, mrzData.getGender(),
                                    mrzData.getGenderBitmap(), checkResult)
                                // The composite result is recomputed here with 3 on failure, so
                                // the combined level does not use the 2 above. If all digits are
                                // correct except the composite one, the field rows carry 2 while
                                // maxByRank receives 1, 1, 3.
                                val compositeCheckCheckResult =
                                    if (mrzData.isCompositeCheckDigitCorrect) 1 else 3
                                val checkResult2 =
                                    maxByRank(documentNumberCheckResult,
                                        dateOfBirthCheckResult,
                                        compositeCheckCheckResult)
                                pages.addMrzSectionIfValid(flow, mrzData, checkResult2)
                            }
                            // With NONE, only the composite check digit sets the MRZ section's
                            // level.
                            VIZResultDataMode.NONE -> {
                                pages.addMrzSectionIfValid(flow,
                                    mrzData,
                                    if (mrzData.isCompositeCheckDigitCorrect) 1 else 3)
                            }
                            else -> {}
                        }
                    }
                }
                is EDLData -> {
                    if (flow is VIZFlowInterface) {
                        when (flow.vizResultScreenConfiguration.vizResultDataMode) {
                            // Under access control, EDLFraData gets its dedicated builder, and any
                            // other EDLData gets a text section gated by its composite check
                            // digit.
                            VIZResultDataMode.ACCESS_CONTROL -> {
                                when (mrzData) {
                                    is EDLFraData -> EdlFraItemBuilder.addItems(pages, mrzData, flow)
                                    else -> pages.addMrzTextSection(flow,
                                        mrzData,
                                        if (mrzData.isCompositeCheckDigitCorrect) 1 else 3)
                                }
                            }
                            // Both modes pass any EDLData to EdlFraItemBuilder.addItems.
                            VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION,
                            VIZResultDataMode.ALL -> {
                                EdlFraItemBuilder.addItems(pages, mrzData, flow)
                            }
                            // This is the same composite-only gating as the CNIS NONE case.
                            VIZResultDataMode.NONE -> {
                                pages.addMrzSectionIfValid(flow,
                                    mrzData,
                                    if (mrzData.isCompositeCheckDigitCorrect) 1 else 3)
                            }
                            else -> {}
                        }
                    }
                }
            }
            // The image section is appended after whichever MRZ rows were added, and only when a
            // bitmap exists and shouldShowMrzImage allows it. The header comes before the image.
            val result1 = ResultImageSource.mrzBitmap(result)
            if (result1 != null && shouldShowMrzImage(flow, result)) {
                pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_mrz_image))
                pages.add(ResultPageImage(result1, R.dimen.readid_document_image_width,
                    contentDescriptionResId = R.string.readid_mrz_image_description,
                    transitionName = "transition_name_mrz_image", screenName = "mrz_image"))
            }
            // The QR code section is appended last, and only when a value exists and
            // shouldShowQrCodeResult allows it.
            val result2 = ResultImageSource.qrCodeValue(result)
            if (result2 != null && shouldShowQrCodeResult(flow, result)) {
                pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_qr_code_result))
                // with(FormatUtils) puts FormatUtils in scope as a receiver so that its mask can
                // be applied to the QR value using the flow.
                pages.add(ResultPageLabelText(flow.uiResources, R.string.readid_value, with(FormatUtils) { result2.mask(flow) }))
            }
            // Published only inside the branch where the flow and the result are both non-null.
            resultPages.value = pages
        }
    }
}
