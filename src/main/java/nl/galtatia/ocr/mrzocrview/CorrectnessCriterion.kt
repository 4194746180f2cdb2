package nl.galtatia.ocr.mrzocrview

import androidx.annotation.Keep
import nl.galtatia.ocr.engine.OCRResult

/**
 * Decides whether an OCR result is good enough to be taken as the MRZ of a real document; only
 * results it accepts reach the [MRZOCRView.OCRListener].
 */
@Keep
interface CorrectnessCriterion {
    fun isCorrect(result: OCRResult): Boolean
}
