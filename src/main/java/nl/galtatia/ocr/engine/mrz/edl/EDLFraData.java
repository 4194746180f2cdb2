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
 * An EDL used by France, which encodes the issuing country, document number, date of expiry and last name in its
 * single MRZ line, with an additional composite check digit over the first part of the line.
 */
@Keep
public final class EDLFraData extends EDLData {

    /**
     * Characters 2 to 4, inside the discretionary data of EDLData. The factory only accepts FRA
     * here.
     */
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);

    /**
     * Characters 5 to 13.
     */
    static final MRZField DOCUMENT_NUMBER = new MRZField(0, 5, 9);

    /**
     * Characters 0 to 13: document code, issuing country and document number. Check digit 1 at
     * offset 14 covers them.
     */
    static final MRZField COMPOSITE_INPUT_1 = new MRZField(0, 0, 14);

    static final MRZField COMPOSITE_CHECK_DIGIT_1 = new MRZField(0, 14, 1);

    /**
     * Characters 15 to 20. The last name then takes 21 to 28, ending just before the composite
     * check digit at 29.
     */
    static final MRZField DATE_OF_EXPIRY = new MRZField(0, 15, 6);

    static final MRZField LAST_NAME = new MRZField(0, 21, 8);

    /**
     * Constructor.
     *
     * @param mrz               the MRZ with the information to analyse
     * @param applyAssumptions should assumptions be applied? Set to {@code false} if the initial MRZ result should be
     *                          left as is.
     */
    public EDLFraData(final MachineReadableZone mrz, final boolean applyAssumptions) {
        super(mrz, applyAssumptions);
    }

    @NonNull
    private String getCompositeInput1() {
        return getField(COMPOSITE_INPUT_1);
    }

    /**
     * Adds letter and digit rules for the French fields on top of the base result. The document
     * number is not checked for either.
     */
    @Override
    public boolean assumptionsCorrect() {
        if (!super.assumptionsCorrect()) {
            return false;
        }

        final String issuingCountry = getIssuingCountry();
        return isAlpha(issuingCountry, true) &&
                isNumeric(getDateOfExpiry(), true) &&
                isAlpha(getLastName(), true) &&
                isNumeric(getCompositeCheckDigit1(), true);
    }

    @Override
    public void doAssumptions() {
        // Runs the base step first so the composite check digit is also read as numeric.
        super.doAssumptions();

        setIssuingCountry(interpretAsAlpha(getIssuingCountry(), true));
        setDateOfExpiry(interpretAsNumeric(getDateOfExpiry(), true));
        setLastName(interpretAsAlpha(getLastName(), true));
        setCompositeCheckDigit1(interpretAsNumeric(getCompositeCheckDigit1(), true));
    }

    /**
     * Get the first composite check digit of an EDL used by France.
     *
     * @return the first composite check digit
     */
    @NonNull
    public String getCompositeCheckDigit1() {
        return getField(COMPOSITE_CHECK_DIGIT_1);
    }

    /**
     * Get the bitmap of the first composite check digit of an EDL.
     *
     * @return the bitmap of the first composite check digit
     */
    @Nullable
    public Bitmap getCompositeCheckDigit1Bitmap() {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT_1);
    }

    /**
     * Get the date of expiry of an EDL used by France.
     *
     * @return the date of expiry
     */
    @NonNull
    public String getDateOfExpiry() {
        return getField(DATE_OF_EXPIRY);
    }

    /**
     * Get the bitmap of the date of expiry of an EDL.
     *
     * @return the bitmap of the date of expiry
     */
    @Nullable
    public Bitmap getDateOfExpiryBitmap() {
        return getBitmapFromField(DATE_OF_EXPIRY);
    }

    /**
     * Get the document number of an EDL used by France.
     *
     * @return the document number
     */
    @NonNull
    public String getDocumentNumber() {
        return getField(DOCUMENT_NUMBER);
    }

    /**
     * Get the bitmap of the document number of an EDL.
     *
     * @return the bitmap of the document number
     */
    @Nullable
    public Bitmap getDocumentNumberBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER);
    }

    /**
     * Get the issuing country of an EDL used by France.
     *
     * @return the issuing country
     */
    @NonNull
    public String getIssuingCountry() {
        return getField(ISSUING_COUNTRY);
    }

    /**
     * Get the bitmap of the issuing country of an EDL.
     *
     * @return the bitmap of the issuing country
     */
    @Nullable
    public Bitmap getIssuingCountryBitmap() {
        return getBitmapFromField(ISSUING_COUNTRY);
    }

    /**
     * Get the last name of an EDL used by France.
     *
     * @return the last name
     */
    @NonNull
    public String getLastName() {
        return getField(LAST_NAME);
    }

    /**
     * Get the bitmap of the last name of an EDL.
     *
     * @return the bitmap of the last name
     */
    @Nullable
    public Bitmap getLastNameBitmap() {
        return getBitmapFromField(LAST_NAME);
    }

    /**
     * Is the first composite check digit correct?
     *
     * @return {@code true} if the first composite check digit is correct, otherwise false
     */
    public boolean isCompositeCheckDigit1Correct() {
        // Compares check digit 1 at offset 14 with the 14 characters before it.
        return isCorrectCheckDigit(getCompositeInput1(), getCompositeCheckDigit1());
    }

    /**
     * Get whether or not the recognition result of the first composite check digit was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isCompositeCheckDigit1ScoreHigh() {
        return isScoreHigh(COMPOSITE_CHECK_DIGIT_1);
    }

    /**
     * Get whether or not the recognition result of the date of expiry was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isDateOfExpiryScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY);
    }

    /**
     * Get whether or not the recognition result of the document number was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isDocumentNumberScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER);
    }

    /**
     * Get whether or not the recognition result of the issuing country was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isIssuingCountryScoreHigh() {
        return isScoreHigh(ISSUING_COUNTRY);
    }

    /**
     * Get whether or not the recognition result of the last name was high.
     *
     * @return whether or not the recognition was high
     * @deprecated Use the {@link OCRResult}
     */
    @Deprecated
    public boolean isLastNameScoreHigh() {
        return isScoreHigh(LAST_NAME);
    }

    @Override
    public boolean merge(final MRZData data) {
        // A plain EDLData is rejected, so a French result only merges with another French result.
        if (!(data instanceof EDLFraData)) {
            return false;
        }

        final EDLFraData oData = (EDLFraData) data;

        boolean isModified;
        boolean replaceZone = false;

        MRZField field = EDLData.COMPOSITE_CHECK_DIGIT;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setCompositeCheckDigit(oData.getCompositeCheckDigit());
            setScores(oData.getScores(field), field);
            replaceZone = true;
        }
        // Only the composite check digit has been looked at so far, so replaceZone equals whether
        // anything changed.
        isModified = replaceZone;

        field = COMPOSITE_CHECK_DIGIT_1;
        // Check digit 1 and the fields within characters 0 to 13 are judged by check digit 1,
        // which covers them.
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigit1Correct(), oData.isCompositeCheckDigit1Correct())) {
            setCompositeCheckDigit1(oData.getCompositeCheckDigit1());
            setScores(oData.getScores(field), field);
            isModified = true;
            // Like the composite check digit, replacing check digit 1 marks the zone for
            // replacement.
            replaceZone = true;
        }

        field = EDLData.CONFIGURATION;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setConfiguration(oData.getConfiguration());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = EDLData.DOCUMENT_CODE;
        // The document code sits at characters 0 and 1, inside the input of check digit 1.
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigit1Correct(), oData.isCompositeCheckDigit1Correct())) {
            setDocumentCode(oData.getDocumentCode());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = ISSUING_COUNTRY;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigit1Correct(), oData.isCompositeCheckDigit1Correct())) {
            setIssuingCountry(oData.getIssuingCountry());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = DOCUMENT_NUMBER;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigit1Correct(), oData.isCompositeCheckDigit1Correct())) {
            setDocumentNumber(oData.getDocumentNumber());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = DATE_OF_EXPIRY;
        // Date of expiry and last name lie beyond character 13, so only the composite check digit
        // covers them.
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setDateOfExpiry(oData.getDateOfExpiry());
            setScores(oData.getScores(field), field);
            isModified = true;
        }
        field = LAST_NAME;
        if (isNewFieldResultBetter(oData, field, isCompositeCheckDigitCorrect(), oData.isCompositeCheckDigitCorrect())) {
            setLastName(oData.getLastName());
            setScores(oData.getScores(field), field);
            isModified = true;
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
     * Set the first composite check digit for an EDL used by France.
     *
     * @param compositeCheckDigit1 to set
     */
    public void setCompositeCheckDigit1(final String compositeCheckDigit1) {
        setField(compositeCheckDigit1, COMPOSITE_CHECK_DIGIT_1);
    }

    /**
     * Set the date of expiry for an EDL used by France.
     *
     * @param dateOfExpiry to set
     */
    public void setDateOfExpiry(final String dateOfExpiry) {
        setField(dateOfExpiry, DATE_OF_EXPIRY);
    }

    /**
     * Set the document number for an EDL used by France.
     *
     * @param documentNumber to set
     */
    public void setDocumentNumber(final String documentNumber) {
        setField(documentNumber, DOCUMENT_NUMBER);
    }

    /**
     * Set the issuing country for an EDL used by France.
     *
     * @param issuingCountry to set
     */
    public void setIssuingCountry(final String issuingCountry) {
        setField(issuingCountry, ISSUING_COUNTRY);
    }

    /**
     * Set the last name for an EDL used by France.
     *
     * @param lastName to set
     */
    public void setLastName(final String lastName) {
        setField(lastName, LAST_NAME, true);
    }
}
