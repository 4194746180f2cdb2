/*
 * Exposes the fields of a two-line machine-readable zone of 36 characters per line as named text
 * values, bitmaps, check-digit results and score flags, all driven by the field-position table
 * declared at the top of the class. Each getter, setter and score check passes one of those
 * positions to an inherited helper: getField, setField, getBitmapFromField or isScoreHigh. The
 * first and last name share the NAME slice and are split from it, or rebuilt into it, on every
 * call. merge pulls fields that isNewFieldResultBetter prefers from another reading of the same
 * layout, moving each field that has a check digit together with that digit.
 */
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
 * MRVBData represents an MRZ printed on an MRV-B.
 */
@Keep
public final class MRVBData extends TDData {

    /**
     * Fields with the same first argument tile their group with no gap: each starts where the
     * previous one ends (second argument plus third). So group 0 runs 0+2, 2+3 and 5+31 to reach
     * 36, and group 1 runs 0+9, 9+1 and so on up to 28+8, also reaching 36. That matches the line
     * width MRVBDataFactory requires. Changing one length means shifting every later start in that
     * group.
     */
    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    /**
     * The rest of group 0 after the issuing country, 31 characters, is a single field. Both name
     * parts are carved out of it rather than stored separately, so the first-name and last-name
     * getters, setters and score checks all pass NAME together with a part index.
     */
    static final MRZField NAME = new MRZField(0, 5, 31);
    static final MRZField DOCUMENT_NUMBER = new MRZField(1, 0, 9);
    static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 9, 1);
    static final MRZField NATIONALITY = new MRZField(1, 10, 3);
    static final MRZField DATE_OF_BIRTH = new MRZField(1, 13, 6);
    static final MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 19, 1);
    static final MRZField GENDER = new MRZField(1, 20, 1);
    static final MRZField DATE_OF_EXPIRY = new MRZField(1, 21, 6);
    static final MRZField DATE_OF_EXPIRY_CHECK_DIGIT = new MRZField(1, 27, 1);
    static final MRZField OPTIONAL_DATA = new MRZField(1, 28, 8);

    /**
     * fix goes straight to TDData; this class keeps no state of its own beyond the static field
     * table.
     */
    public MRVBData(MachineReadableZone machineReadableZone, boolean fix) {
        super(machineReadableZone, fix);
    }

    /**
     * The table above has no composite check-digit position. So the three composite accessors
     * return null and the two composite checks further down always return true.
     */
    @Nullable
    @Override
    @Deprecated
    public String getCompositeCheckDigit() {
        return null;
    }

    @Nullable
    @Override
    @Deprecated
    public Bitmap getCompositeCheckDigitBitmap() {
        return null;
    }

    @Nullable
    @Override
    @Deprecated
    public String getCompositeInput() {
        return null;
    }

    /**
     * Each getter reads its slice through the inherited getField. Its Bitmap twin passes the same
     * position to getBitmapFromField, which is marked as possibly returning null.
     */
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
        return getField(DOCUMENT_NUMBER);
    }

    @Nullable
    @Override
    public Bitmap getDocumentNumberBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER);
    }

    @NonNull
    @Override
    public String getDocumentNumberCheckDigit() {
        return getField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Nullable
    @Override
    public Bitmap getDocumentNumberCheckDigitBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @NonNull
    @Override
    public String getFirstName() {
        // Index 1 selects the second part of the split NAME value and getLastName uses index 0.
        // The name-part bitmap and score methods use the same indices, so all of them must stay in
        // step.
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
        return getField(OPTIONAL_DATA);
    }

    @Nullable
    @Override
    public Bitmap getOptionalDataBitmap() {
        return getBitmapFromField(OPTIONAL_DATA);
    }

    @Override
    @Deprecated
    public boolean isCompositeCheckDigitCorrect() {
        return true;
    }

    @Override
    @Deprecated
    public boolean isCompositeCheckDigitScoreHigh() {
        return true;
    }

    @Override
    public boolean isDateOfBirthCheckDigitCorrect() {
        // The result is recomputed on every call from the current field text. A merge or setter
        // that changes either the date or its digit therefore changes the result immediately.
        return MRZData.isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit());
    }

    @Override
    @Deprecated
    public boolean isDateOfBirthCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @Override
    @Deprecated
    public boolean isDateOfBirthScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH);
    }

    @Override
    public boolean isDateOfExpiryCheckDigitCorrect() {
        return MRZData.isCorrectCheckDigit(getDateOfExpiry(), getDateOfExpiryCheckDigit());
    }

    @Override
    @Deprecated
    public boolean isDateOfExpiryCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    @Override
    @Deprecated
    public boolean isDateOfExpiryScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY);
    }

    @Override
    @Deprecated
    public boolean isDocumentCodeScoreHigh() {
        return isScoreHigh(DOCUMENT_CODE);
    }

    @Override
    public boolean isDocumentNumberCheckDigitCorrect() {
        return MRZData.isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit());
    }

    @Override
    @Deprecated
    public boolean isDocumentNumberCheckDigitScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Override
    @Deprecated
    public boolean isDocumentNumberScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER);
    }

    /**
     * A name part's score comes from isNameScoreHigh on the shared NAME slice, using the same
     * index as the matching getter. No position of its own exists for it.
     */
    @Override
    @Deprecated
    public boolean isFirstNameScoreHigh() {
        return isNameScoreHigh(NAME, 1);
    }

    @Override
    @Deprecated
    public boolean isGenderScoreHigh() {
        return isScoreHigh(GENDER);
    }

    @Override
    @Deprecated
    public boolean isIssuingCountryScoreHigh() {
        return isScoreHigh(ISSUING_COUNTRY);
    }

    @Override
    @Deprecated
    public boolean isLastNameScoreHigh() {
        return isNameScoreHigh(NAME, 0);
    }

    @Override
    @Deprecated
    public boolean isNameScoreHigh() {
        return isScoreHigh(NAME);
    }

    @Override
    @Deprecated
    public boolean isNationalityScoreHigh() {
        return isScoreHigh(NATIONALITY);
    }

    @Override
    @Deprecated
    public boolean isOptionalDataScoreHigh() {
        return isScoreHigh(OPTIONAL_DATA);
    }

    /**
     * Each single field or field pair is judged separately by isNewFieldResultBetter, so the
     * outcome can mix values from both readings. Text and scores are always copied together, so
     * later comparisons weigh the scores of the value actually held.
     */
    @Override
    public boolean merge(MRZData mrzData) {
        // Any other MRZData subtype is refused with false and nothing here changes.
        if (!(mrzData instanceof MRVBData))
            return false;
        MRVBData mrvbData = (MRVBData) mrzData;
        // merged records whether any field was taken. replaced is set only by the three pairs that
        // carry a check digit.
        boolean merged = false;
        boolean replaced = false;
        if (isNewFieldResultBetter(mrvbData, DOCUMENT_CODE)) {
            setDocumentCode(mrvbData.getDocumentCode());
            setScores(mrvbData.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
            merged = true;
        }
        if (isNewFieldResultBetter(mrvbData, ISSUING_COUNTRY)) {
            setIssuingCountry(mrvbData.getIssuingCountry());
            setScores(mrvbData.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
            merged = true;
        }
        // merge compares and copies the number and its check digit as one unit, so it never pairs
        // a digit with text from the other reading. This keeps isDocumentNumberCheckDigitCorrect
        // consistent after merging.
        if (isNewFieldResultBetter(mrvbData, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT)) {
            setDocumentNumber(mrvbData.getDocumentNumber());
            setScores(mrvbData.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
            setDocumentNumberCheckDigit(mrvbData.getDocumentNumberCheckDigit());
            setScores(mrvbData.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
            merged = true;
            replaced = true;
        }
        if (isNewFieldResultBetter(mrvbData, OPTIONAL_DATA)) {
            setOptionalData(mrvbData.getOptionalData());
            setScores(mrvbData.getScores(OPTIONAL_DATA), OPTIONAL_DATA);
            merged = true;
        }
        if (isNewFieldResultBetter(mrvbData, DATE_OF_BIRTH, DATE_OF_BIRTH_CHECK_DIGIT)) {
            setDateOfBirth(mrvbData.getDateOfBirth());
            setScores(mrvbData.getScores(DATE_OF_BIRTH), DATE_OF_BIRTH);
            setDateOfBirthCheckDigit(mrvbData.getDateOfBirthCheckDigit());
            setScores(mrvbData.getScores(DATE_OF_BIRTH_CHECK_DIGIT), DATE_OF_BIRTH_CHECK_DIGIT);
            merged = true;
            replaced = true;
        }
        if (isNewFieldResultBetter(mrvbData, GENDER)) {
            setGender(mrvbData.getGender());
            setScores(mrvbData.getScores(GENDER), GENDER);
            merged = true;
        }
        if (isNewFieldResultBetter(mrvbData, DATE_OF_EXPIRY, DATE_OF_EXPIRY_CHECK_DIGIT)) {
            setDateOfExpiry(mrvbData.getDateOfExpiry());
            setScores(mrvbData.getScores(DATE_OF_EXPIRY), DATE_OF_EXPIRY);
            setDateOfExpiryCheckDigit(mrvbData.getDateOfExpiryCheckDigit());
            setScores(mrvbData.getScores(DATE_OF_EXPIRY_CHECK_DIGIT), DATE_OF_EXPIRY_CHECK_DIGIT);
            merged = true;
            replaced = true;
        }
        if (isNewFieldResultBetter(mrvbData, NATIONALITY)) {
            setNationality(mrvbData.getNationality());
            setScores(mrvbData.getScores(NATIONALITY), NATIONALITY);
            merged = true;
        }
        if (isNewFieldResultBetter(mrvbData, NAME)) {
            setName(mrvbData.getName());
            setScores(mrvbData.getScores(NAME), NAME);
            merged = true;
        }
        // If a check-digit-protected field has been replaced, update the machine readable zone
        if (replaced && mrzData.getMachineReadableZone()
                instanceof OCRResult)
            super.replaceMachineReadableZone(mrzData);
        // Returns true when at least one field was copied, even if the zone itself was left in
        // place.
        return merged;
    }

    @Override
    public void setDateOfBirth(String dateOfBirth) {
        setField(dateOfBirth, DATE_OF_BIRTH);
    }

    @Override
    public void setDateOfBirthCheckDigit(String dateOfBirthCheckDigit) {
        setField(dateOfBirthCheckDigit, DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @Override
    public void setDateOfExpiry(String dateOfExpiry) {
        setField(dateOfExpiry, DATE_OF_EXPIRY);
    }

    @Override
    public void setDateOfExpiryCheckDigit(String dateOfExpiryCheckDigit) {
        setField(dateOfExpiryCheckDigit, DATE_OF_EXPIRY_CHECK_DIGIT);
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
    public void setDocumentNumberCheckDigit(String documentNumberCheckDigit) {
        setField(documentNumberCheckDigit, DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Override
    public void setFirstName(String firstName) {
        // Reads the current last name first, then rebuilds the whole NAME slice from both parts
        // via toName, so setting one part keeps the other. setLastName mirrors this with
        // getFirstName.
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
        // Like the two name-part setters and unlike the other setters here, optional data passes
        // true as the third argument to setField.
        setField(optionalData, OPTIONAL_DATA, true);
    }

}
