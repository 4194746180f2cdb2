package nl.galtatia.ocr.mrzocrview

import androidx.annotation.Keep
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TDData
import nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData

/**
 * The criterion [MRZOCRView] uses unless told otherwise: the result must parse as one of the known
 * MRZ types, keep to the format of its fields, and every check digit of that type must match.
 */
@Keep
class DefaultCorrectnessCriterion : CorrectnessCriterion {

    private val dataFactory = AllDataFactory()

    override fun isCorrect(result: OCRResult): Boolean {
        if (!dataFactory.canCreate(result)) {
            return false
        }
        val data = dataFactory.create(result) ?: return false
        if (!data.assumptionsCorrect()) {
            return false
        }
        return when (data) {
            is TDData -> data.isDocumentNumberCheckDigitCorrect &&
                    data.isDateOfBirthCheckDigitCorrect &&
                    data.isDateOfExpiryCheckDigitCorrect &&
                    data.isCompositeCheckDigitCorrect
            is EDLFraData -> data.isCompositeCheckDigitCorrect && data.isCompositeCheckDigit1Correct
            is EDLData -> data.isCompositeCheckDigitCorrect
            is CNISData -> data.isDocumentNumberCheckDigitCorrect &&
                    data.isDateOfBirthCheckDigitCorrect &&
                    data.isCompositeCheckDigitCorrect
            is VehicleFraData -> data.isDocumentNumberCheckDigitCorrect &&
                    data.isCompositeCheckDigitCorrect
            else -> true
        }
    }
}
