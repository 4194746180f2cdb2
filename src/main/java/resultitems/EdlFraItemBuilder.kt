package resultitems

import com.selvemex.R
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import readid.capture.Correctness
import readid.capture.addMaskedMrzLine
import readid.capture.addMrzLabelLine
import readid.capture.addMrzSectionIfValid

/**
 * The rows of the VIZ result's data page for a driving licence's MRZ.
 */
object EdlFraItemBuilder {

    /**
     * The document code and, on a French licence, its number, issuing country, expiry date and the
     * holder's last name, then the MRZ text; all at the level of the composite check (both of them
     * on a French licence).
     */
    fun addItems(pages: ArrayList<Any>, mrzData: EDLData, flow: Flow) {
        val level = if (mrzData.isCompositeCheckDigitCorrect &&
            (mrzData !is EDLFraData || mrzData.isCompositeCheckDigit1Correct)) Correctness.HIGH else Correctness.LOW

        pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_document_information))
        pages.addMrzLabelLine(flow, R.string.readid_document_code, mrzData.documentCode, mrzData.documentCodeBitmap, level)
        if (mrzData is EDLFraData) {
            pages.addMaskedMrzLine(flow, R.string.readid_document_number, mrzData.documentNumber, mrzData.documentNumberBitmap, level)
            pages.addMrzLabelLine(flow, R.string.readid_issuing_country, mrzData.issuingCountry, mrzData.issuingCountryBitmap, level)
            pages.addMrzLabelLine(flow, R.string.readid_date_of_expiry, mrzData.dateOfExpiry, mrzData.dateOfExpiryBitmap, level)
            pages.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_personal_information))
            pages.addMrzLabelLine(flow, R.string.readid_last_name, mrzData.lastName, mrzData.lastNameBitmap, level)
        }
        pages.addMrzSectionIfValid(flow, mrzData, level)
    }
}
