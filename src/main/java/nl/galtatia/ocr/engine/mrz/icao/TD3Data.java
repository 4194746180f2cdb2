package nl.galtatia.ocr.engine.mrz.icao;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Provides read-only access to TD3 Machine Readable Zone data.
 */
@Keep
public final class TD3Data extends TDData {

    /**
     * Each field is given as line, start column and length. Line 0 holds 2 + 3 + 39 = 44
     * characters. Line 1 runs contiguously from column 0 through 43. Changing one offset or length
     * means shifting its neighbours to keep both lines at the 44 characters the factory requires.
     */
    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    static final MRZField NAME = new MRZField(0, 5, 39);
    static final MRZField DOCUMENT_NUMBER = new MRZField(1, 0, 9);
    static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 9, 1);
    static final MRZField NATIONALITY = new MRZField(1, 10, 3);
    static final MRZField DATE_OF_BIRTH = new MRZField(1, 13, 6);
    static final MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 19, 1);
    static final MRZField GENDER = new MRZField(1, 20, 1);
    static final MRZField DATE_OF_EXPIRY = new MRZField(1, 21, 6);
    static final MRZField DATE_OF_EXPIRY_CHECK_DIGIT = new MRZField(1, 27, 1);
    static final MRZField OPTIONAL_DATA = new MRZField(1, 28, 14);
    static final MRZField OPTIONAL_DATA_CHECK_DIGIT = new MRZField(1, 42, 1);
    static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(1, 43, 1);

    /**
     * Accepts the optional data check digit in two cases. Either it matches the data, or the data
     * consists only of '<' fillers and the digit is '0' or '<'. An empty string also passes the
     * filler loop and falls to the same '0' or '<' rule. Any other character in the data rejects a
     * mismatching digit.
     */
    private boolean isOptionalDataCheckDigitCorrect(String optionalData, String optionalDataCheckDigit) {
        if (MRZData.isCorrectCheckDigit(optionalData, optionalDataCheckDigit)) {
            return true;
        }

        // an empty optional data field may carry a filler or zero check digit
        for (int i = 0; i < optionalData.length(); i++) {
            if (optionalData.charAt(i) != '<') {
                return false;
            }
        }

        return "0".equals(optionalDataCheckDigit) || "<".equals(optionalDataCheckDigit);
    }

    public TD3Data(MachineReadableZone machineReadableZone, boolean checkAssumptions) {
        super(machineReadableZone, checkAssumptions);
    }

    // assumptions
    @Override
    public boolean assumptionsCorrect() {
        // On top of the shared assumptions, the composite check digit must be numeric. It is the
        // only TD3-specific field checked here.
        return super.assumptionsCorrect() &&
                isNumeric(getCompositeCheckDigit(), false);
    }

    @Override
    public void doAssumptions() {
        // The shared fields are interpreted first. The composite digit is then coerced with
        // interpretAsNumeric and written back, so a later assumptionsCorrect sees the coerced
        // value.
        super.doAssumptions();
        setCompositeCheckDigit(interpretAsNumeric(getCompositeCheckDigit(), false));
    }

    // document code

    /**
     * Returns the document code, e.g. P
     *
     * @return The document code
     */
    @Override
    @NonNull
    public String getDocumentCode() {
        return getField(DOCUMENT_CODE);
    }

    @Nullable
    @Override
    public Bitmap getDocumentCodeBitmap() {
        return getBitmapFromField(DOCUMENT_CODE);
    }

    @Deprecated
    @Override
    public boolean isDocumentCodeScoreHigh() {
        return isScoreHigh(DOCUMENT_CODE);
    }

    // issuing country

    /**
     * Returns the issuing country as a three letter code, e.g. UTO
     *
     * @return The issuing country
     */
    @Override
    @NonNull
    public String getIssuingCountry() {
        return getField(ISSUING_COUNTRY);
    }

    @Nullable
    @Override
    public Bitmap getIssuingCountryBitmap() {
        return getBitmapFromField(ISSUING_COUNTRY);
    }

    @Deprecated
    @Override
    public boolean isIssuingCountryScoreHigh() {
        return isScoreHigh(ISSUING_COUNTRY);
    }

    // name

    /**
     * Returns the entire name field, first and last names.
     *
     * @return The name field
     */
    @Override
    @NonNull
    public String getName() {
        return getField(NAME);
    }

    @Nullable
    @Override
    public Bitmap getNameBitmap() {
        return getBitmapFromField(NAME);
    }

    @Deprecated
    @Override
    public boolean isNameScoreHigh() {
        return isScoreHigh(NAME);
    }

    /**
     * Returns the first name, parsed from the name field.
     *
     * @return The first name.
     */
    @NonNull
    @Override
    public String getFirstName() {
        // Index 1 selects the first name and index 0 the last name, so the name field holds the
        // last name before the first name. The bitmap and score methods for both names use the
        // same indices.
        return getName(getName(), 1);
    }

    @Nullable
    @Override
    public Bitmap getFirstNameBitmap() {
        return getNameBitmap(1, NAME);
    }

    @Deprecated
    @Override
    public boolean isFirstNameScoreHigh() {
        return isNameScoreHigh(NAME, 1);
    }

    /**
     * Returns the last name, parsed from the name field.
     *
     * @return The last name.
     */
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

    @Deprecated
    @Override
    public boolean isLastNameScoreHigh() {
        return isNameScoreHigh(NAME, 0);
    }

    // document number

    /**
     * Returns the document number
     *
     * @return The document number
     */
    @Override
    @NonNull
    public String getDocumentNumber() {
        return getField(DOCUMENT_NUMBER);
    }

    @Nullable
    @Override
    public Bitmap getDocumentNumberBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER);
    }

    @Deprecated
    @Override
    public boolean isDocumentNumberScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER);
    }

    // document number check digit

    /**
     * Returns the document number's check digit as recognized from an OCR scan
     *
     * @return The document number's check digit
     */
    @Override
    @NonNull
    public String getDocumentNumberCheckDigit() {
        return getField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getDocumentNumberCheckDigitBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    // nationality

    /**
     * Returns the nationality as a three letter code, e.g. UTO
     *
     * @return The nationality
     */
    @Override
    @NonNull
    public String getNationality() {
        return getField(NATIONALITY);
    }

    @Nullable
    @Override
    public Bitmap getNationalityBitmap() {
        return getBitmapFromField(NATIONALITY);
    }

    @Deprecated
    @Override
    public boolean isNationalityScoreHigh() {
        return isScoreHigh(NATIONALITY);
    }

    // date of birth

    /**
     * Returns the date of birth as yymmdd
     *
     * @return The date of birth
     */
    @Override
    @NonNull
    public String getDateOfBirth() {
        return getField(DATE_OF_BIRTH);
    }

    @Nullable
    @Override
    public Bitmap getDateOfBirthBitmap() {
        return getBitmapFromField(DATE_OF_BIRTH);
    }

    @Deprecated
    @Override
    public boolean isDateOfBirthScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH);
    }

    // date of birth check digit

    /**
     * Returns the date of birth's check digit as recognized from an OCR scan
     *
     * @return The date of birth's check digit
     */
    @Override
    @NonNull
    public String getDateOfBirthCheckDigit() {
        return getField(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getDateOfBirthCheckDigitBitmap() {
        return getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    // gender

    /**
     * Returns the gender: M, F or <
     *
     * @return The gender
     */
    @Override
    @NonNull
    public String getGender() {
        return getField(GENDER);
    }

    @Nullable
    @Override
    public Bitmap getGenderBitmap() {
        return getBitmapFromField(GENDER);
    }

    @Deprecated
    @Override
    public boolean isGenderScoreHigh() {
        return isScoreHigh(GENDER);
    }

    // date of expiry

    /**
     * Returns the date of expiry as yymmdd, or < if no expiry date is filled in.
     *
     * @return The date of expiry
     */
    @Override
    @NonNull
    public String getDateOfExpiry() {
        return getField(DATE_OF_EXPIRY);
    }

    @Nullable
    @Override
    public Bitmap getDateOfExpiryBitmap() {
        return getBitmapFromField(DATE_OF_EXPIRY);
    }

    @Deprecated
    @Override
    public boolean isDateOfExpiryScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY);
    }

    // date of expiry check digit

    /**
     * Returns the date of expiry's check digit as recognized from an OCR scan, or < if no expiry date is filled in.
     *
     * @return The date of expiry's check digit
     */
    @Override
    @NonNull
    public String getDateOfExpiryCheckDigit() {
        return getField(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getDateOfExpiryCheckDigitBitmap() {
        return getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    // optional data

    /**
     * Returns the optional data, or a representation of null
     *
     * @return The optional data
     */
    @Override
    @NonNull
    public String getOptionalData() {
        return getField(OPTIONAL_DATA);
    }

    @Nullable
    @Override
    public Bitmap getOptionalDataBitmap() {
        return getBitmapFromField(OPTIONAL_DATA);
    }

    @Deprecated
    @Override
    public boolean isOptionalDataScoreHigh() {
        return isScoreHigh(OPTIONAL_DATA);
    }

    /**
     * get the check digit for the optional data field, if filled and as recognized
     *
     * @return the accompanying check digit of the optional data field
     */
    @NonNull
    public String getOptionalDataCheckDigit() {
        return getField(OPTIONAL_DATA_CHECK_DIGIT);
    }

    @Nullable
    public Bitmap getOptionalDataCheckDigitBitmap() {
        return getBitmapFromField(OPTIONAL_DATA_CHECK_DIGIT);
    }

    // composite check digit

    /**
     * Returns the composite check digit over document number, date of birth, date of expiry
     * and optional data as recognized from an OCR scan
     *
     * @return The composite check digit
     */
    @Override
    @NonNull
    public String getCompositeCheckDigit() {
        return getField(COMPOSITE_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getCompositeCheckDigitBitmap() {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Returns the input used to calculate the composite check digit
     *
     * @return The composite input
     */
    @Override
    @NonNull
    public String getCompositeInput() {
        // Concatenates line 1 in column order from 0 to 42, leaving out nationality (10 to 12) and
        // gender (20). That gives 9 + 1 + 6 + 1 + 6 + 1 + 14 + 1 = 39 characters. The composite
        // digit at column 43 is not part of its own input.
        return "" + getDocumentNumber() + getDocumentNumberCheckDigit() +
                getDateOfBirth() + getDateOfBirthCheckDigit() +
                getDateOfExpiry() + getDateOfExpiryCheckDigit() +
                getOptionalData() + getOptionalDataCheckDigit();
    }

    // check digit

    /**
     * Checks whether the composite check digit over document number, date of birth, date of expiry
     * and optional data is correct.
     *
     * @return true if the check digit is correct
     */
    @Override
    public boolean isCompositeCheckDigitCorrect() {
        // The input includes the four field check digits. A wrong read in any of them, or in the
        // fields they cover, makes this return false.
        return MRZData.isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit());
    }

    /**
     * Checks whether the composite check digit is recognized with a high score.
     *
     * @return true if the check digit is read with a high score
     * @deprecated please use isCompositeCheckDigitCorrect()
     */
    @Deprecated
    @Override
    public boolean isCompositeCheckDigitScoreHigh() {
        return isScoreHigh(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Checks whether the date of birth's check digit is correct.
     *
     * @return true if the check digit is correct
     */
    @Override
    public boolean isDateOfBirthCheckDigitCorrect() {
        return MRZData.isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit());
    }

    /**
     * Checks whether the date of birth's check digit is recognized with a high score.
     *
     * @return true if the check digit is read with a high score
     * @deprecated please use isDateOfBirthCheckDigitCorrect()
     */
    @Deprecated
    @Override
    public boolean isDateOfBirthCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * Checks whether the date of expiry's check digit is correct.
     *
     * @return true if the check digit is correct
     */
    @Override
    public boolean isDateOfExpiryCheckDigitCorrect() {
        return MRZData.isCorrectCheckDigit(getDateOfExpiry(), getDateOfExpiryCheckDigit());
    }

    /**
     * Checks whether the date of expiry's check digit is recognized with a high score.
     *
     * @return true if the check digit is read with a high score
     * @deprecated please use isDateOfExpiryCheckDigitCorrect()
     */
    @Deprecated
    @Override
    public boolean isDateOfExpiryCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    /**
     * Checks whether the check digit for the document number is correct.
     *
     * @return true if the check digit is correct
     */
    @Override
    public boolean isDocumentNumberCheckDigitCorrect() {
        return MRZData.isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit());
    }

    /**
     * Checks whether the check digit for the document number is recognized with a high score.
     *
     * @return true if the check digit is read with a high score
     * @deprecated please use isDocumentNumberCheckDigitCorrect()
     */
    @Deprecated
    @Override
    public boolean isDocumentNumberCheckDigitScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    /**
     * Checks whether the optional data's check digit is correct.
     *
     * @return true if the check digit is correct
     */
    public boolean isOptionalDataCheckDigitCorrect() {
        // Unlike the other check digit tests, this one also accepts a filler or zero digit over an
        // all-filler optional data field.
        return isOptionalDataCheckDigitCorrect(getOptionalData(), getOptionalDataCheckDigit());
    }

    /**
     * Checks whether the optional data's check digit is recognized with a high score.
     *
     * @return true if the check digit is as read with a high score
     * @deprecated please use isOptionalDataCheckDigitCorrect()
     */
    @Deprecated
    public boolean isOptionalDataCheckDigitScoreHigh() {
        return isScoreHigh(OPTIONAL_DATA_CHECK_DIGIT);
    }

    // setters

    public void setCompositeCheckDigit(String compositeCheckDigit) {
        setField(compositeCheckDigit, COMPOSITE_CHECK_DIGIT);
    }

    @Override
    public void setDateOfBirth(String dateOfBirth) {
        setField(dateOfBirth, DATE_OF_BIRTH);
    }

    @Override
    public void setDateOfBirthCheckDigit(String checkDigit) {
        setField(checkDigit, DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @Override
    public void setDateOfExpiry(String dateOfExpiry) {
        setField(dateOfExpiry, DATE_OF_EXPIRY);
    }

    @Override
    public void setDateOfExpiryCheckDigit(String checkDigit) {
        setField(checkDigit, DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    @Override
    public void setDocumentCode(String documentCode) {
        setField(documentCode, DOCUMENT_CODE);
    }

    @Override
    public void setDocumentNumber(String documentNumber) {
        setField(documentNumber, DOCUMENT_NUMBER);
    }

    @Override
    public void setDocumentNumberCheckDigit(String checkDigit) {
        setField(checkDigit, DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Override
    public void setFirstName(String firstName) {
        // The whole name is rebuilt from the new first name and the current last name. The last
        // name is read before the field is overwritten, so it survives the change.
        setField(toName(firstName, getLastName()), NAME, true);
    }

    @Override
    public void setGender(String gender) {
        setField(gender, GENDER);
    }

    @Override
    public void setIssuingCountry(String issuingCountry) {
        setField(issuingCountry, ISSUING_COUNTRY);
    }

    @Override
    public void setLastName(String lastName) {
        // The current first name is read before the field is rebuilt, so it survives the change of
        // last name.
        setField(toName(getFirstName(), lastName), NAME, true);
    }

    @Override
    public void setName(String name) {
        setField(name, NAME);
    }

    @Override
    public void setNationality(String nationality) {
        setField(nationality, NATIONALITY);
    }

    @Override
    public void setOptionalData(String optionalData) {
        setField(optionalData, OPTIONAL_DATA, true);
    }

    public void setOptionalDataCheckDigit(String checkDigit) {
        setField(checkDigit, OPTIONAL_DATA_CHECK_DIGIT);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean merge(MRZData data) {
        // A non-TD3 input is left untouched and reported as no change.
        if (!(data instanceof TD3Data)) return false;

        TD3Data other = (TD3Data) data;
        boolean result = false;
        // only fields covered by the composite check digit cause the zone to be replaced
        boolean betterFound = false;

        // The composite digit is compared and possibly taken first. Later comparisons call
        // isCompositeCheckDigitCorrect() again on this object's current state. That state includes
        // the composite digit and any field pairs already taken. Reordering these blocks can
        // therefore change which fields are taken.
        if (isNewFieldResultBetter(other, COMPOSITE_CHECK_DIGIT, isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            result = true;
            betterFound = true;
            setCompositeCheckDigit(other.getCompositeCheckDigit());
            setScores(other.getScores(COMPOSITE_CHECK_DIGIT), COMPOSITE_CHECK_DIGIT);
        }

        // Fields outside the composite input are compared on their own. When taken, they do not
        // set betterFound.
        if (isNewFieldResultBetter(other, DOCUMENT_CODE)) {
            result = true;
            setDocumentCode(other.getDocumentCode());
            setScores(other.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
        }

        if (isNewFieldResultBetter(other, ISSUING_COUNTRY)) {
            result = true;
            setIssuingCountry(other.getIssuingCountry());
            setScores(other.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
        }

        // A field and its check digit are taken together, with their scores, so the pair comes
        // from one reading and its own check stays meaningful.
        if (isNewFieldResultBetter(other, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            result = true;
            betterFound = true;
            setDocumentNumber(other.getDocumentNumber());
            setScores(other.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
            setDocumentNumberCheckDigit(other.getDocumentNumberCheckDigit());
            setScores(other.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
        }

        if (isNewFieldResultBetter(other, OPTIONAL_DATA, OPTIONAL_DATA_CHECK_DIGIT, isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            result = true;
            betterFound = true;
            setOptionalData(other.getOptionalData());
            setScores(other.getScores(OPTIONAL_DATA), OPTIONAL_DATA);
            setOptionalDataCheckDigit(other.getOptionalDataCheckDigit());
            setScores(other.getScores(OPTIONAL_DATA_CHECK_DIGIT), OPTIONAL_DATA_CHECK_DIGIT);
        }

        if (isNewFieldResultBetter(other, DATE_OF_BIRTH, DATE_OF_BIRTH_CHECK_DIGIT, isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            result = true;
            betterFound = true;
            setDateOfBirth(other.getDateOfBirth());
            setScores(other.getScores(DATE_OF_BIRTH), DATE_OF_BIRTH);
            setDateOfBirthCheckDigit(other.getDateOfBirthCheckDigit());
            setScores(other.getScores(DATE_OF_BIRTH_CHECK_DIGIT), DATE_OF_BIRTH_CHECK_DIGIT);
        }

        if (isNewFieldResultBetter(other, GENDER)) {
            result = true;
            setGender(other.getGender());
            setScores(other.getScores(GENDER), GENDER);
        }

        if (isNewFieldResultBetter(other, DATE_OF_EXPIRY, DATE_OF_EXPIRY_CHECK_DIGIT, isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            result = true;
            betterFound = true;
            setDateOfExpiry(other.getDateOfExpiry());
            setScores(other.getScores(DATE_OF_EXPIRY), DATE_OF_EXPIRY);
            setDateOfExpiryCheckDigit(other.getDateOfExpiryCheckDigit());
            setScores(other.getScores(DATE_OF_EXPIRY_CHECK_DIGIT), DATE_OF_EXPIRY_CHECK_DIGIT);
        }

        if (isNewFieldResultBetter(other, NATIONALITY)) {
            result = true;
            setNationality(other.getNationality());
            setScores(other.getScores(NATIONALITY), NATIONALITY);
        }

        if (isNewFieldResultBetter(other, NAME)) {
            result = true;
            setName(other.getName());
            setScores(other.getScores(NAME), NAME);
        }

        // The zone is replaced only when a field covered by the composite check digit was taken.
        // Updates to document code, issuing country, gender, nationality or name alone keep the
        // current zone.
        if (betterFound) {
            super.replaceMachineReadableZone(data);
        }

        // True when at least one field was taken from the other reading, even if the zone was
        // kept.
        return result;
    }
}
