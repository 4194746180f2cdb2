package nl.galtatia.ocr.engine.mrz.edl;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * A document can have specific formatting. {@link #assumptionsCorrect()} makes sure the data conforms to the documents
 * formatting, if available, and {@link #doAssumptions()} tries to fix the data accordingly, if possible.
 */
@Keep
public class EDLData extends MRZData {

    /**
     * Fields are on line 0 of a single 30-character line. The document code covers characters 0
     * and 1.
     */
    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);

    /**
     * Overlaps the document code: the configuration is its second character.
     */
    static final MRZField CONFIGURATION = new MRZField(0, 1, 1);

    /**
     * Characters 2 to 28, everything between the document code and the check digit.
     */
    static final MRZField DISCRETIONARY_DATA = new MRZField(0, 2, 27);

    /**
     * Characters 0 to 28, the 29 characters that the composite check digit at offset 29 covers.
     */
    static final MRZField COMPOSITE_INPUT = new MRZField(0, 0, 29);

    static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(0, 29, 1);

    /**
     * Constructor.
     *
     * @param mrz               the MRZ with the information to analyse
     * @param applyAssumptions should assumptions be applied? Set to {@code false} if the initial MRZ result should be
     *                          left as is.
     */
    public EDLData(final MachineReadableZone mrz, final boolean applyAssumptions) {
        super(mrz, applyAssumptions);
    }

    /**
     * Plain EDLs add no format rule here, so subclasses can AND their own checks onto this result.
     */
    @Override
    public boolean assumptionsCorrect() {
        return true;
    }

    @Override
    public void doAssumptions() {
        // Only the check digit has a known format at this level, so it is read as numeric and the
        // other fields stay as recognised.
        setCompositeCheckDigit(interpretAsNumeric(getCompositeCheckDigit(), true));
    }

    /**
     * Get the composite check digit of an EDL.
     *
     * @return the composite check digit
     */
    @NonNull
    public String getCompositeCheckDigit() {
        return getField(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Get the bitmap of the composite check digit of an EDL.
     *
     * @return the bitmap of the composite check digit
     */
    @Nullable
    public Bitmap getCompositeCheckDigitBitmap() {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Get the composite input of an EDL.
     *
     * @return the composite input
     */
    @NonNull
    public String getCompositeInput() {
        return getField(COMPOSITE_INPUT);
    }

    /**
     * Get the configuration of an EDL.
     *
     * @return the configuration
     */
    @NonNull
    public String getConfiguration() {
        return getField(CONFIGURATION);
    }

    /**
     * Get the bitmap of the configuration of an EDL.
     *
     * @return the bitmap of the configuration
     */
    @Nullable
    public Bitmap getConfigurationBitmap() {
        return getBitmapFromField(CONFIGURATION);
    }

    /**
     * Get the discretionary data for an EDL.
     *
     * @return the discretionary data
     */
    @NonNull
    public String getDiscretionaryData() {
        return getField(DISCRETIONARY_DATA);
    }

    /**
     * Get the bitmap of the discretionary data for an EDL.
     *
     * @return the bitmap of the discretionary data
     */
    @Nullable
    public Bitmap getDiscretionaryDataBitmap() {
        return getBitmapFromField(DISCRETIONARY_DATA);
    }

    /**
     * Get the document code of an EDL.
     *
     * @return the document code
     */
    @NonNull
    public String getDocumentCode() {
        return getField(DOCUMENT_CODE);
    }

    /**
     * Get the bitmap of the document code of an EDL.
     *
     * @return the bitmap of the document code
     */
    @Nullable
    public Bitmap getDocumentCodeBitmap() {
        return getBitmapFromField(DOCUMENT_CODE);
    }

    /**
     * Is the composite check digit correct?
     *
     * @return {@code true} if the composite check digit is correct, otherwise false
     */
    public boolean isCompositeCheckDigitCorrect() {
        // Compares the digit at offset 29 with the 29 characters before it.
        return isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit());
    }

    /**
     * Get whether or not the recognition result of the composite check digit was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isCompositeCheckDigitScoreHigh() {
        return isScoreHigh(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Get whether or not the recognition result of the configuration was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isConfigurationScoreHigh() {
        return isScoreHigh(CONFIGURATION);
    }

    /**
     * Get whether or not the recognition result of the discretionary data was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isDiscretionaryDataScoreHigh() {
        return isScoreHigh(DISCRETIONARY_DATA);
    }

    /**
     * Get whether or not the recognition result of the document code was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isDocumentCodeScoreHigh() {
        return isScoreHigh(DOCUMENT_CODE);
    }

    /**
     * Takes each field from data when isNewFieldResultBetter prefers it, judged by whether each
     * side's composite check digit is correct. Returns true if any field was replaced.
     */
    @Override
    public boolean merge(final MRZData data) {
        // Data of another type is left alone and reported as no change.
        if (!(data instanceof EDLData)) {
            return false;
        }
        final EDLData oData = (EDLData) data;

        boolean isModified = false;
        boolean replaceZone = false;

        MRZField field = COMPOSITE_CHECK_DIGIT;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setCompositeCheckDigit(oData.getCompositeCheckDigit());
            setScores(oData.getScores(field), field);
            isModified = true;
            // Only the check digit and the composite input mark the zone for replacement; the
            // other fields never do.
            replaceZone = true;
        }

        field = CONFIGURATION;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setConfiguration(oData.getConfiguration());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = DOCUMENT_CODE;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setDocumentCode(oData.getDocumentCode());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = COMPOSITE_INPUT;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setField(oData.getCompositeInput(), field);
            isModified = true;
            replaceZone = true;
        }

        // instanceof is false for a null zone as well, so the zone is replaced only when the other
        // data's zone is an OCRResult.
        if (replaceZone && data.getMachineReadableZone() instanceof OCRResult) {
            // Make the MRZ refer to the OCRResult of the merged data
            super.replaceMachineReadableZone(data);
        }
        return isModified;
    }

    /**
     * Set the composite check digit for an EDL.
     *
     * @param compositeCheckDigit to set
     */
    public void setCompositeCheckDigit(final String compositeCheckDigit) {
        setField(compositeCheckDigit, COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Set the configuration for an EDL.
     *
     * @param configuration to set
     */
    public void setConfiguration(final String configuration) {
        setField(configuration, CONFIGURATION);
    }

    /**
     * Set the discretionary data for an EDL.
     *
     * @param discretionaryData to set
     */
    public void setDiscretionaryData(final String discretionaryData) {
        setField(discretionaryData, DISCRETIONARY_DATA);
    }

    /**
     * Set the document code for an EDL.
     *
     * @param documentCode to set
     */
    public void setDocumentCode(final String documentCode) {
        setField(documentCode, DOCUMENT_CODE);
    }
}
