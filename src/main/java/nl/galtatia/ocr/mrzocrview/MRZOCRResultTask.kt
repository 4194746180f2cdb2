/*
 * Runnable that distributes one finished MRZ OCR result to the session, the view's listener and
 * analytics. When the view has a session, it stores the MRZ crop as PNG and any VIZ image as JPEG
 * in new OCR and VIZ sessions, then merges the OCR session into the consolidated identity data. If
 * a logger, an OCR configuration and parsed MRZ data all exist, it fills a MrzOcrResult log entry
 * and the configuration's MRZOCR record from the parsed fields and scan timings. It always ends by
 * logging the view's scan settings and flagging analytics as unsent.
 */
package nl.galtatia.ocr.mrzocrview

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import nl.galtatia.logging.data.LogMessage2
import nl.galtatia.logging.data.MrzOcrResult
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ConsolidatedMRZContributor
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.MRZOCR
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.OCRSession
import nl.galtatia.mrtd.model.VIZSession
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData

/**
 * mrzData may be null; then only the analytics fields are skipped, while session storage, listener
 * and settings logging still happen.
 */
internal class MRZOCRResultTask(
    val viewRef: MRZOCRView.OcrWorker,
    val bitmap: Bitmap,
    val mrzType: MRZType,
    val mrzText: String,
    val ocrResult: OCRResult,
    val mrzData: MRZData?
) : Runnable {
    override fun run() {
        val view = viewRef.view
        val readIDSession = view.readIDSession
        // Without a session no images or identity data are stored, but the listener and analytics
        // steps below still run.
        if (readIDSession != null) {
            // Step 1: Create an OCR Session with the MRZ
            val mrzImageOS = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument is ignored and the crop's pixels are kept
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, mrzImageOS)
            val mrzImage = Image(
                bitmap.width,
                bitmap.height,
                Image.ImageDataType.TYPE_PNG,
                mrzImageOS.toByteArray()
            )
            val session = OCRSession.withMRZ(mrzType, mrzText, mrzImage)
            view.readIDSession.setOCRSession(session)

            // Step 2: Create a VIZ session with the VIZ image
            if (ocrResult.vizImage != null) {
                val vizImageOS = ByteArrayOutputStream()
                // Quality 100 keeps the VIZ picture as close to the frame as JPEG allows.
                ocrResult.vizImage.compress(Bitmap.CompressFormat.JPEG, 100, vizImageOS)
                val vizImage = Image(
                    ocrResult.vizImage.width,
                    ocrResult.vizImage.height,
                    Image.ImageDataType.TYPE_JPEG,
                    vizImageOS.toByteArray()
                )
                val vizSession = VIZSession()
                // TD1 cards carry the MRZ on the back, so their VIZ image is filed as the back
                // image; every other type files it as the front.
                if (mrzType == MRZType.TD1) {
                    vizSession.backImage = vizImage
                } else {
                    vizSession.frontImage = vizImage
                }
                view.readIDSession.setVIZSession(vizSession)
            }

            // Step 3: Contribute the OCR Session
            var data: ConsolidatedIdentityData? = view.readIDSession.getConsolidatedIdentityData()
            // Creates and registers consolidated data on first use so the contributor below has a
            // target.
            if (data == null) {
                data = ConsolidatedIdentityData()
                view.readIDSession.setConsolidatedIdentityData(data)
            }
            // Merges the MRZ from the new OCR session into the shared consolidated data.
            ConsolidatedMRZContributor.contributeTo(data, session)
        }
        // The listener is optional and is notified whether or not a session existed.
        view.listener?.onOCRResult(ocrResult)

        val totalStartTime = view.totalStartTime
        val sinceSeenLettersStartTime = view.sinceSeenLettersStartTime
        val analyticsLogger = viewRef.analyticsLogger
        val logger = analyticsLogger.logger
        if (logger != null) {
            val ocrConfiguration = analyticsLogger.ocrConfiguration
            if (ocrConfiguration != null) {
                val mrzData = this.mrzData
                if (mrzData != null) {
                    val now = System.currentTimeMillis()
                    var documentCode: String? = null
                    var issuingCountry: String? = null
                    var nationality: String? = null
                    var dateOfExpiry: String? = null
                    var optionalData1Present = false
                    var optionalData2Present = false
                    // -1 means the count is unavailable for this MRZ type; such counts are not
                    // written to the log entry.
                    var primaryIdentifierCount = -1
                    var secondaryIdentifierCount = -1
                    var genderPresent = false
                    if (mrzData is TDData) {
                        documentCode = mrzData.getDocumentCode()
                        issuingCountry = mrzData.getIssuingCountry()
                        nationality = mrzData.getNationality()
                        dateOfExpiry = mrzData.getDateOfExpiry()
                        // Counts are field lengths in characters, e.g. a last name field "ABC"
                        // gives 3.
                        primaryIdentifierCount = mrzData.getLastName().length
                        secondaryIdentifierCount = mrzData.getFirstName().length
                        // A field made only of '<' fillers counts as absent: "<" gives false, "F"
                        // gives true, and an empty string gives true because the pattern needs at
                        // least one character.
                        genderPresent = !NON_FILLER_PATTERN.matches(mrzData.getGender())
                        optionalData1Present = !NON_FILLER_PATTERN.matches(mrzData.getOptionalData())
                        if (mrzData is TD1Data) {
                            // Only TD1 data reports a second optional data field; all other types
                            // leave it false.
                            optionalData2Present = !NON_FILLER_PATTERN.matches(mrzData.getOptionalData2())
                        }
                    } else if (mrzData is EDLData) {
                        documentCode = mrzData.getDocumentCode()
                        // Only the EDLFraData variant supplies country, expiry and surname; other
                        // EDL data yields just the document code.
                        if (mrzData is EDLFraData) {
                            issuingCountry = mrzData.getIssuingCountry()
                            dateOfExpiry = mrzData.getDateOfExpiry()
                            primaryIdentifierCount = mrzData.getLastName().length
                        }
                    } else if (mrzData is VehicleFraData) {
                        documentCode = mrzData.getDocumentCode()
                        issuingCountry = mrzData.getIssuingCountry()
                    } else if (mrzData is CNISData) {
                        documentCode = mrzData.getDocumentCode()
                        issuingCountry = mrzData.getIssuingCountry()
                        primaryIdentifierCount = mrzData.getLastName().length
                        secondaryIdentifierCount = mrzData.getFirstName().length
                        genderPresent = !NON_FILLER_PATTERN.matches(mrzData.getGender())
                    }
                    val message: LogMessage2 = logger.getLogMessage()
                    // Reuses the entry already on the current log message when one exists.
                    var mrzOCR: MrzOcrResult? = message.getMRZOCR()
                    if (mrzOCR == null) {
                        mrzOCR = MrzOcrResult()
                    }
                    // Marks the result as produced by OCR rather than keyed in manually.
                    mrzOCR.setOcrUsed(true)
                    mrzOCR.setManualkeyUsed(false)
                    mrzOCR.setDocumentType(mrzType.name)
                    // Shape of the parsed zone, e.g. a TD1 MRZ is 3 lines of 30 characters.
                    mrzOCR.setMrzLineCount(mrzData.getMachineReadableZone().lineCount)
                    mrzOCR.setMrzLineLength(mrzData.getMachineReadableZone().lineWidth)
                    mrzOCR.setDocumentCode(documentCode)
                    mrzOCR.setIssuingStateOrOrganization(issuingCountry)
                    mrzOCR.setDateOfExpiry(dateOfExpiry)
                    if (primaryIdentifierCount > -1) {
                        mrzOCR.setPrimaryIdentifierCount(primaryIdentifierCount)
                    }
                    if (secondaryIdentifierCount > -1) {
                        mrzOCR.setSecondaryIdentifierCount(secondaryIdentifierCount)
                    }
                    mrzOCR.setGenderPresent(genderPresent)
                    mrzOCR.setOptionalData1Present(optionalData1Present)
                    mrzOCR.setOptionalData2Present(optionalData2Present)
                    // Nationality is only read for TDData, so other types report it absent and the
                    // equality flag depends on equalsUnlessNull with a null nationality.
                    mrzOCR.setNationalityPresent(!logger.isNullOrEmpty(nationality))
                    mrzOCR.setIssuingStateOrOrganizationEqualsNationality(
                        logger.equalsUnlessNull(
                            nationality,
                            issuingCountry
                        )
                    )
                    // Both durations share one timestamp: with total start 1000, seen-letters
                    // start 4000 and now 6500, they are 5500 and 2500.
                    mrzOCR.setTotalScanTime(now - totalStartTime)
                    mrzOCR.setSeenLettersScanTime(now - sinceSeenLettersStartTime)
                    logger.log(mrzOCR)

                    // Mirrors type and timing onto the configuration's own MRZOCR record, creating
                    // and attaching one when absent.
                    var readOCR: MRZOCR? = ocrConfiguration.getMrzOCR()
                    if (readOCR == null) {
                        readOCR = MRZOCR()
                        ocrConfiguration.setMrzOCR(readOCR)
                    }
                    readOCR.ocrUsed = true
                    readOCR.manualkeyUsed = false
                    readOCR.documentType = mrzType.name
                    readOCR.totalScanTime = now - totalStartTime
                    readOCR.seenLettersScanTime = now - sinceSeenLettersStartTime
                }
            }
        }
        // Runs even without a logger or MRZ data, recording the view's scan settings.
        analyticsLogger.logOcrConfiguration(
            view.correctnessCriterion,
            view.diligence,
            view.focusMode,
            view.scaleMode,
            view.allowedSizes
        )
        // Tells the view that analytics collected here still need sending.
        view.hasUnsentAnalyticsData = true
    }

    companion object {
        private val NON_FILLER_PATTERN: Regex = Regex("<+")
    }
}
