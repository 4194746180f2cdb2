package resultitems

import com.selvemex.R
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import nl.galtatia.ocr.engine.mrz.icao.TDData
import readid.capture.Correctness
import readid.capture.addMaskedMrzLine
import readid.capture.addMrzLabelLine
import readid.capture.addMrzSectionIfValid
import readid.capture.maxByRank

/**
 * The rows of the VIZ result's data page for an ICAO MRZ (passport, TD1, TD2, visa).
 */
object MrzItemBuilder {

    /**
     * The level of the MRZ as a whole: its composite check digit.
     */
    @Correctness
    fun checkLevel(mrzData: TDData): Int =
        if (mrzData.isCompositeCheckDigitCorrect) Correctness.HIGH else Correctness.LOW

    /**
     * The holder and the document as the MRZ gives them, then the MRZ text. A field with a check
     * digit of its own takes that check's level; the others the composite check's, at most average.
     * [all] adds what passenger information leaves out: the optional data (personal number) and the
     * document code.
     */
    fun addItems(pages: ArrayList<Any>, mrzData: TDData, flow: Flow, all: Boolean) {
        val documentNumberLevel = if (mrzData.isDocumentNumberCheckDigitCorrect) Correctness.HIGH else Correctness.LOW
        val dateOfBirthLevel = if (mrzData.isDateOfBirthCheckDigitCorrect) Correctness.HIGH else Correctness.LOW
        val dateOfExpiryLevel = if (mrzData.isDateOfExpiryCheckDigitCorrect) Correctness.HIGH else Correctness.LOW
        val compositeLevel = if (mrzData.isCompositeCheckDigitCorrect) Correctness.HIGH else Correctness.AVERAGE

        pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_personal_information))
        pages.addMrzLabelLine(flow, R.string.readid_last_name, mrzData.lastName, mrzData.lastNameBitmap, compositeLevel)
        pages.addMrzLabelLine(flow, R.string.readid_first_name, mrzData.firstName, mrzData.firstNameBitmap, compositeLevel)
        pages.addMrzLabelLine(flow, R.string.readid_gender, mrzData.gender, mrzData.genderBitmap, compositeLevel)
        pages.addMrzLabelLine(flow, R.string.readid_nationality, mrzData.nationality, mrzData.nationalityBitmap, compositeLevel)
        pages.addMrzLabelLine(flow, R.string.readid_date_of_birth, mrzData.dateOfBirth, mrzData.dateOfBirthBitmap, dateOfBirthLevel)
        if (all) {
            pages.addMaskedMrzLine(flow, R.string.readid_personal_number, mrzData.optionalData.trimEnd('<'),
                mrzData.optionalDataBitmap, compositeLevel)
        }

        pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_document_information))
        if (all) {
            pages.addMrzLabelLine(flow, R.string.readid_document_code, mrzData.documentCode, mrzData.documentCodeBitmap, compositeLevel)
        }
        pages.addMaskedMrzLine(flow, R.string.readid_document_number, mrzData.documentNumber, mrzData.documentNumberBitmap, documentNumberLevel)
        pages.addMrzLabelLine(flow, R.string.readid_issuing_country, mrzData.issuingCountry, mrzData.issuingCountryBitmap, compositeLevel)
        pages.addMrzLabelLine(flow, R.string.readid_date_of_expiry, mrzData.dateOfExpiry, mrzData.dateOfExpiryBitmap, dateOfExpiryLevel)

        pages.addMrzSectionIfValid(flow, mrzData,
            maxByRank(documentNumberLevel, dateOfBirthLevel, dateOfExpiryLevel, checkLevel(mrzData)))
    }
}
