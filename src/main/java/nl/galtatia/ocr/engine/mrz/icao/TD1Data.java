package nl.galtatia.ocr.engine.mrz.icao;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * TD1 layout: three lines of 30 characters. Each MRZField gives line, start and length,
 * zero-based: line 0 sums 2 + 3 + 9 + 1 + 15 = 30, line 1 sums 6 + 1 + 1 + 6 + 1 + 3 + 11 + 1 =
 * 30, and NAME fills all of line 2.
 */
@Keep
public final class TD1Data extends TDData {

    /* Package */ static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    /* Package */ static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    /* Package */ static final MRZField DOCUMENT_NUMBER = new MRZField(0, 5, 9);
    /* Package */ static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(0, 14, 1);
    /* Package */ static final MRZField OPTIONAL_DATA_1 = new MRZField(0, 15, 15);
    /* Package */ static final MRZField DATE_OF_BIRTH = new MRZField(1, 0, 6);
    /* Package */ static final MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 6, 1);
    /* Package */ static final MRZField GENDER = new MRZField(1, 7, 1);
    /* Package */ static final MRZField DATE_OF_EXPIRY = new MRZField(1, 8, 6);
    /* Package */ static final MRZField DATE_OF_EXPIRY_CHECK_DIGIT = new MRZField(1, 14, 1);
    /* Package */ static final MRZField NATIONALITY = new MRZField(1, 15, 3);
    /* Package */ static final MRZField OPTIONAL_DATA_2 = new MRZField(1, 18, 11);
    /* Package */ static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(1, 29, 1);
    /* Package */ static final MRZField NAME = new MRZField(2, 0, 30);

    public TD1Data(final MachineReadableZone zone, final boolean force) {
        super(zone, force);
    }

    @Override
    public boolean assumptionsCorrect() {
        // On top of the inherited checks, TD1 requires a numeric composite check digit.
        return super.assumptionsCorrect()
                && isNumeric(getCompositeCheckDigit(), false);
    }

    @Override
    public void doAssumptions() {
        super.doAssumptions();

        // Runs after the inherited corrections and replaces the composite check digit with its
        // numeric interpretation.
        setCompositeCheckDigit(interpretAsNumeric(getCompositeCheckDigit(), false));
    }

    @NonNull
    @Override
    public String getCompositeCheckDigit() {
        return getField(COMPOSITE_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getCompositeCheckDigitBitmap() {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT);
    }

    @NonNull
    @Override
    public String getCompositeInput() {
        // The composite digit covers line 0 from position 5 and line 1 except gender, nationality
        // and its own digit, in line order: 9 + 1 + 15 + 6 + 1 + 6 + 1 + 11 = 50 characters.
        // Document code, issuing country, gender, nationality and name are not part of it.
        StringBuilder compositeInput = new StringBuilder();

        // A number longer than 9 characters continues in OPTIONAL_DATA_1, which getOptionalData()
        // returns as it stands. Taking only 9 characters plus "<" keeps 10 characters here, so
        // every later field stays at its line position; a 12-character number still yields 10.
        if (getDocumentNumber().length() > DOCUMENT_NUMBER.getLength()) {
            // Extended document number: append a single < instead of the check digit
            compositeInput.append(getDocumentNumber().substring(0, DOCUMENT_NUMBER.getLength())).append("<");
        } else {
            compositeInput.append(getDocumentNumber()).append(getDocumentNumberCheckDigit());
        }

        compositeInput.append(getOptionalData())
                .append(getDateOfBirth())
                .append(getDateOfBirthCheckDigit())
                .append(getDateOfExpiry())
                .append(getDateOfExpiryCheckDigit())
                .append(getOptionalData2());

        return compositeInput.toString();
    }

    @NonNull
    @Override
    public String getDateOfBirth() {
        return getField(DATE_OF_BIRTH);
    }

    @Nullable
    @Override
    public Bitmap getDateOfBirthBitmap() {
        return getBitmapFromField(DATE_OF_BIRTH);
    }

    @NonNull
    @Override
    public String getDateOfBirthCheckDigit() {
        return getField(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getDateOfBirthCheckDigitBitmap() {
        return getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @NonNull
    @Override
    public String getDateOfExpiry() {
        return getField(DATE_OF_EXPIRY);
    }

    @Nullable
    @Override
    public Bitmap getDateOfExpiryBitmap() {
        return getBitmapFromField(DATE_OF_EXPIRY);
    }

    @NonNull
    @Override
    public String getDateOfExpiryCheckDigit() {
        return getField(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getDateOfExpiryCheckDigitBitmap() {
        return getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    @NonNull
    @Override
    public String getDocumentCode() {
        return getField(DOCUMENT_CODE);
    }

    @Nullable
    @Override
    public Bitmap getDocumentCodeBitmap() {
        return getBitmapFromField(DOCUMENT_CODE);
    }

    @NonNull
    @Override
    public String getDocumentNumber() {
        // The result can be longer than the 9 characters of DOCUMENT_NUMBER when it continues in
        // OPTIONAL_DATA_1; callers compare its length with DOCUMENT_NUMBER.getLength() to detect
        // that.
        return parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1);
    }

    @Nullable
    @Override
    public Bitmap getDocumentNumberBitmap() {
        // An extended number spans two fields, so its bitmap is built from DOCUMENT_NUMBER and
        // OPTIONAL_DATA_1 rather than the 9-character field alone.
        if (getDocumentNumber().length() > DOCUMENT_NUMBER.getLength()) {
            return getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA_1);
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER);
        }
    }

    @NonNull
    @Override
    public String getDocumentNumberCheckDigit() {
        // OPTIONAL_DATA_1 is passed too because for an extended number position 14 holds "<"
        // instead of the check digit.
        return parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT,OPTIONAL_DATA_1);
    }

    @Nullable
    @Override
    public Bitmap getDocumentNumberCheckDigitBitmap() {
        // For an extended number the check digit bitmap is located using OPTIONAL_DATA_1 as well
        // as position 14.
        if (getDocumentNumber().length() > DOCUMENT_NUMBER.getLength()) {
            return getExtendedDocumentNumberCheckDigitBitmap(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1);
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
        }
    }

    @NonNull
    @Override
    public String getFirstName() {
        // Index 1 selects the first-name part of NAME; getLastName uses index 0.
        return getName(getName(), 1);
    }

    @Nullable
    @Override
    public Bitmap getFirstNameBitmap() {
        return getNameBitmap(1, NAME);
    }

    @NonNull
    @Override
    public String getGender() {
        return getField(GENDER);
    }

    @Nullable
    @Override
    public Bitmap getGenderBitmap() {
        return getBitmapFromField(GENDER);
    }

    @NonNull
    @Override
    public String getIssuingCountry() {
        return getField(ISSUING_COUNTRY);
    }

    @Nullable
    @Override
    public Bitmap getIssuingCountryBitmap() {
        return getBitmapFromField(ISSUING_COUNTRY);

    }

    @NonNull
    @Override
    public String getLastName() {
        return getName(getName(), 0);
    }

    @Nullable
    @Override
    public Bitmap getLastNameBitmap() {
        return getNameBitmap(0, NAME);
    }

    @NonNull
    @Override
    public String getName() {
        return getField(NAME);
    }

    @Nullable
    @Override
    public Bitmap getNameBitmap() {
        return getBitmapFromField(NAME);
    }

    @NonNull
    @Override
    public String getNationality() {
        return getField(NATIONALITY);
    }

    @Nullable
    @Override
    public Bitmap getNationalityBitmap() {
        return getBitmapFromField(NATIONALITY);

    }

    @NonNull
    @Override
    public String getOptionalData() {
        return getField(OPTIONAL_DATA_1);
    }

    @NonNull
    public String getOptionalData2() {
        return getField(OPTIONAL_DATA_2);
    }

    @Nullable
    public Bitmap getOptionalData2Bitmap() {
        return getBitmapFromField(OPTIONAL_DATA_2);
    }

    @Nullable
    @Override
    public Bitmap getOptionalDataBitmap() {
        return getBitmapFromField(OPTIONAL_DATA_1);
    }

    @Override
    public boolean isCompositeCheckDigitCorrect() {
        // Computed over the 50 characters of getCompositeInput(), so a misread in any covered
        // field fails this check, not only a misread digit.
        return isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit());
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isCompositeCheckDigitScoreHigh() {
        return isScoreHigh(COMPOSITE_CHECK_DIGIT);
    }

    @Override
    public boolean isDateOfBirthCheckDigitCorrect() {
        return isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit());
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDateOfBirthCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDateOfBirthScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH);
    }

    @Override
    public boolean isDateOfExpiryCheckDigitCorrect() {
        return isCorrectCheckDigit(getDateOfExpiry(), getDateOfExpiryCheckDigit());
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDateOfExpiryCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDateOfExpiryScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDocumentCodeScoreHigh() {
        return isScoreHigh(DOCUMENT_CODE);
    }

    @Override
    public boolean isDocumentNumberCheckDigitCorrect() {
        // getDocumentNumber() returns the full extended number, so the digit is checked over all
        // of it, not only the first 9 characters.
        return isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit());
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDocumentNumberCheckDigitScoreHigh() {
        return documentNumberCheckDigitScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isDocumentNumberScoreHigh() {
        return documentNumberScoreHigh(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isFirstNameScoreHigh() {
        return isNameScoreHigh(NAME, 1);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isGenderScoreHigh() {
        return isScoreHigh(GENDER);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isIssuingCountryScoreHigh() {
        return isScoreHigh(ISSUING_COUNTRY);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isLastNameScoreHigh() {
        return isNameScoreHigh(NAME, 0);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isNameScoreHigh() {
        return isScoreHigh(NAME);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isNationalityScoreHigh() {
        return isScoreHigh(NATIONALITY);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public boolean isOptionalData2ScoreHigh() {
        return isScoreHigh(OPTIONAL_DATA_2);
    }

    /**
     * @return true If the score of this field is high
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public boolean isOptionalDataScoreHigh() {
        return isScoreHigh(OPTIONAL_DATA_1);
    }

    /**
     * Merges two TD1Data instances
     *
     * @param other The other TD1Data instance
     * @return true if the this instance has been updated, false if other instance is rejected
     */
    @Override
    public boolean merge(final MRZData other) {
        // Any other MRZData type is rejected without touching this instance.
        if (!(other instanceof TD1Data)) {
            return false;
        }
        boolean updated = false;
        // Set only for the composite digit, document number, date of birth and date of expiry;
        // changes to the other fields never lead to replacing the zone.
        boolean updatedMrz = false;
        final TD1Data otherTD1Data = (TD1Data) other;
        // The composite check digit is merged first. Every later comparison calls
        // isCompositeCheckDigitCorrect() again, so it is judged against this instance after the
        // earlier replacements, including a composite digit just taken from the other instance.
        if (isNewFieldResultBetter(otherTD1Data, COMPOSITE_CHECK_DIGIT, isCompositeCheckDigitCorrect(), otherTD1Data.isCompositeCheckDigitCorrect())) {
            setCompositeCheckDigit(otherTD1Data.getCompositeCheckDigit());
            setScores(otherTD1Data.getScores(COMPOSITE_CHECK_DIGIT), COMPOSITE_CHECK_DIGIT);
            updatedMrz = true;
            updated = true;
        }

        // Fields outside the composite input are compared without the composite results.
        if (isNewFieldResultBetter(otherTD1Data, DOCUMENT_CODE)) {
            setDocumentCode(otherTD1Data.getDocumentCode());
            setScores(otherTD1Data.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
            updated = true;
        }
        if (isNewFieldResultBetter(otherTD1Data, ISSUING_COUNTRY)) {
            setIssuingCountry(otherTD1Data.getIssuingCountry());
            setScores(otherTD1Data.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
            updated = true;
        }
        // Number and check digit are replaced as a pair. setDocumentNumber keeps the current check
        // digit, and the following setDocumentNumberCheckDigit reads the number just set, so
        // replacing only one of them could mix values from two readings.
        if (isNewFieldResultBetter(otherTD1Data, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, isCompositeCheckDigitCorrect(), otherTD1Data.isCompositeCheckDigitCorrect())) {
            setDocumentNumber(otherTD1Data.getDocumentNumber());
            setScores(otherTD1Data.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
            setDocumentNumberCheckDigit(otherTD1Data.getDocumentNumberCheckDigit());
            setScores(otherTD1Data.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
            updatedMrz = true;
            updated = true;
        }
        // OPTIONAL_DATA_1 is part of the composite input, so its merge also weighs both composite
        // results.
        if (isNewFieldResultBetter(otherTD1Data, OPTIONAL_DATA_1, isCompositeCheckDigitCorrect(), otherTD1Data.isCompositeCheckDigitCorrect())) {
            setOptionalData(otherTD1Data.getOptionalData());
            setScores(otherTD1Data.getScores(OPTIONAL_DATA_1), OPTIONAL_DATA_1);
            updated = true;
        }
        if (isNewFieldResultBetter(otherTD1Data, DATE_OF_BIRTH, DATE_OF_BIRTH_CHECK_DIGIT, isCompositeCheckDigitCorrect(), otherTD1Data.isCompositeCheckDigitCorrect())) {
            setDateOfBirth(otherTD1Data.getDateOfBirth());
            setScores(otherTD1Data.getScores(DATE_OF_BIRTH), DATE_OF_BIRTH);
            setDateOfBirthCheckDigit(otherTD1Data.getDateOfBirthCheckDigit());
            setScores(otherTD1Data.getScores(DATE_OF_BIRTH_CHECK_DIGIT), DATE_OF_BIRTH_CHECK_DIGIT);
            updatedMrz = true;
            updated = true;
        }
        if (isNewFieldResultBetter(otherTD1Data, GENDER)) {
            setGender(otherTD1Data.getGender());
            setScores(otherTD1Data.getScores(GENDER), GENDER);
            updated = true;
        }
        if (isNewFieldResultBetter(otherTD1Data, DATE_OF_EXPIRY, DATE_OF_EXPIRY_CHECK_DIGIT, isCompositeCheckDigitCorrect(), otherTD1Data.isCompositeCheckDigitCorrect())) {
            setDateOfExpiry(otherTD1Data.getDateOfExpiry());
            setScores(otherTD1Data.getScores(DATE_OF_EXPIRY), DATE_OF_EXPIRY);
            setDateOfExpiryCheckDigit(otherTD1Data.getDateOfExpiryCheckDigit());
            setScores(otherTD1Data.getScores(DATE_OF_EXPIRY_CHECK_DIGIT), DATE_OF_EXPIRY_CHECK_DIGIT);
            updatedMrz = true;
            updated = true;
        }
        if (isNewFieldResultBetter(otherTD1Data, NATIONALITY)) {
            setNationality(otherTD1Data.getNationality());
            setScores(otherTD1Data.getScores(NATIONALITY), NATIONALITY);
            updated = true;
        }
        // OPTIONAL_DATA_2 is part of the composite input, so its merge also weighs both composite
        // results.
        if (isNewFieldResultBetter(otherTD1Data, OPTIONAL_DATA_2, isCompositeCheckDigitCorrect(), otherTD1Data.isCompositeCheckDigitCorrect())) {
            setOptionalData2(otherTD1Data.getOptionalData2());
            setScores(otherTD1Data.getScores(OPTIONAL_DATA_2), OPTIONAL_DATA_2);
            updated = true;
        }
        if (isNewFieldResultBetter(otherTD1Data, NAME)) {
            setName(otherTD1Data.getName());
            setScores(otherTD1Data.getScores(NAME), NAME);
            updated = true;
        }

        // The zone is taken over only when one of those fields changed and the other zone is an
        // OCRResult.
        if (updatedMrz && other.getMachineReadableZone() instanceof OCRResult) {
            super.replaceMachineReadableZone(other);
        }
        return updated;
    }

    /**
     * Set check digit of field composite data element. The check digit is computed on the
     * concatenated data elements returned by {@link #getCompositeInput()}.
     *
     * @param comp check digit
     */
    public void setCompositeCheckDigit(final String comp) {
        setField(comp, COMPOSITE_CHECK_DIGIT);
    }

    /**
     * MRZ zone 2, positions 0-5: Date of Birth (YYMMDD)
     *
     * @param dob Date of Birth
     */
    @Override
    public void setDateOfBirth(final String dob) {
        setField(dob, DATE_OF_BIRTH);
    }

    /**
     * MRZ zone 2, position 6: Check digit of field Date of Birth (YYMMDD)
     *
     * @param dobCheck Check digit of Date of Birth
     */
    @Override
    public void setDateOfBirthCheckDigit(final String dobCheck) {
        setField(dobCheck, DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * MRZ zone 2, position 8-13: Date of expiry of document (YYMMDD).
     *
     * @param doe Date of expiry
     */
    @Override
    public void setDateOfExpiry(final String doe) {
        setField(doe, DATE_OF_EXPIRY);
    }

    /**
     * MRZ zone 2, position 14: Check digit of field Date of Expiry (YYMMDD)
     *
     * @param doeCheck Check digit of Date of Expiry
     */
    @Override
    public void setDateOfExpiryCheckDigit(final String doeCheck) {
        setField(doeCheck, DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    /**
     * MRZ zone 1, positions 0-1: Code describing the document type
     *
     * @param code Code describing document type
     */
    @Override
    public void setDocumentCode(final String code) {
        setField(code, DOCUMENT_CODE);
    }

    /**
     * MRZ zone 1, positions 5-13: Document number
     *
     * @param documentNumber Document number
     */
    @Override
    public void setDocumentNumber(final String documentNumber) {
        // Number and check digit are written together through the shared helper, keeping the
        // current check digit. OPTIONAL_DATA_1 is passed because a number over 9 characters does
        // not fit DOCUMENT_NUMBER.
        setDocumentNumberAndCheckDigit(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1, documentNumber, getDocumentNumberCheckDigit());
    }

    /**
     * MRZ zone 1, position 14: Check digit of field Document Number
     *
     * @param docNumberCheckDigit Check digit of Document Number
     */
    @Override
    public void setDocumentNumberCheckDigit(final String docNumberCheckDigit) {
        // Keeps the current document number so the pair is rewritten consistently.
        setDocumentNumberAndCheckDigit(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1, getDocumentNumber(), docNumberCheckDigit);
    }

    /**
     * Set a first name
     *
     * @param firstName a first name
     */
    @Override
    public void setFirstName(final String firstName) {
        // Rebuilds the whole NAME field from the new first name and the current last name, so
        // setting first and last name in turn keeps both.
        setField(toName(firstName, getLastName()), NAME, true);
    }

    /**
     * MRZ zone 2, position 7: Gender.
     *
     * @param gender Gender
     */
    @Override
    public void setGender(final String gender) {
        setField(gender, GENDER);

    }

    /**
     * MRZ zone 1, positions 2-4: Issuing country or organization
     *
     * @param issuingCountry Issuing country or organization
     */
    @Override
    public void setIssuingCountry(final String issuingCountry) {
        setField(issuingCountry, ISSUING_COUNTRY);
    }

    /**
     * Set a last name
     *
     * @param lastName a last name
     */
    @Override
    public void setLastName(final String lastName) {
        // Rebuilds NAME from the current first name, mirroring setFirstName.
        setField(toName(getFirstName(), lastName), NAME, true);
    }

    /**
     * MRZ zone 3, positions 0-29: Name of document holder
     *
     * @param name Name of document holder
     */
    @Override
    public void setName(final String name) {
        setField(name, NAME);
    }

    /**
     * MRZ zone 2, positions 15-17: Nationality of document holder
     *
     * @param nationality Nationality of document holder
     */
    @Override
    public void setNationality(final String nationality) {
        setField(nationality, NATIONALITY);
    }

    /**
     * MRZ zone 1, positions 15-29: Optional data
     *
     * @param item Optional data item
     */
    @Override
    public void setOptionalData(final String item) {
        setField(item, OPTIONAL_DATA_1, true);
    }

    /**
     * MRZ zone 2, positions 18-28: Optional data item
     *
     * @param item Optional data item
     */
    public void setOptionalData2(final String item) {
        setField(item, OPTIONAL_DATA_2, true);
    }

}
