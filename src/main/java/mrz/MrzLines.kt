package mrz

import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession

// The MRZ (or eDL SAI) lines of what the chip read. These are the lines of app/codec/ReadIdHelpers.kt
// (a file of merged helpers that stays out of the build) that the NFC result page calls.

/**
 * Splits an MRZ read as one string into its lines: three of 30 characters, or two of 36 or 44.
 * Any other length stays one line; null or empty gives null.
 */
fun splitMrzLines(mrz: String?): List<String>? {
    if (mrz.isNullOrEmpty()) {
        return null
    }
    // Line lengths of the three-line (30) and two-line (36, 44) MRZ formats
    val lineLength = when {
        mrz.length / 3 == 30 -> 30
        mrz.length / 2 == 36 -> 36
        mrz.length / 2 == 44 -> 44
        else -> return listOf(mrz)
    }
    val lineCount = mrz.length / lineLength
    return (0 until lineCount).map { i ->
        mrz.substring(i * lineLength, (i + 1) * lineLength)
    }
}

/**
 * The MRZ lines of an ICAO document or the SAI line of a driving licence; null for no session or
 * any other content.
 */
fun ReadIDSession?.getMrzLines(): List<String>? = when (val content = this?.documentContent) {
    is ICAODocumentContent -> splitMrzLines(content.mrzString)
    is EDLDocumentContent -> splitMrzLines(content.saiString)
    else -> null
}
