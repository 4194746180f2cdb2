package nl.galtatia.ocr.engine.mrz.cnis;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Data object for the CNIS (French national ID card) MRZ of two lines of 36 characters.
 *
 * Fields are given as (line, position, length).
 */
@Keep
public final class CNISData extends MRZData {

    // First line fields
    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    static final MRZField LAST_NAME = new MRZField(0, 5, 25);
    static final MRZField ISSUING_DEPARTMENT = new MRZField(0, 30, 3);
    /**
     * The first-line fields run contiguously from position 0 to 35: 2 + 3 + 25 + 3 + 3 = 36
     * characters, the full line width the factory requires.
     */
    static final MRZField ISSUING_OFFICE = new MRZField(0, 33, 3);

    // Second line fields
    static final MRZField DATE_OF_ISSUE = new MRZField(1, 0, 4);
    /**
     * Positions 4 to 6 of the second line, which lie inside the DOCUMENT_NUMBER span rather than
     * after it.
     */
    static final MRZField ISSUING_DEPARTMENT_2 = new MRZField(1, 4, 3);
    /**
     * Spans positions 0 to 11 of the second line, so it covers the same characters as
     * DATE_OF_ISSUE (0 to 3) and ISSUING_DEPARTMENT_2 (4 to 6). The document number check digit
     * therefore also covers those two fields.
     */
    static final MRZField DOCUMENT_NUMBER = new MRZField(1, 0, 12);
    /**
     * Check digit of the document number.
     */
    static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 12, 1);
    /**
     * The second-line fields after the document number add up to 12 + 1 + 14 + 6 + 1 + 1 + 1 = 36,
     * so the composite check digit is the last character of the line.
     */
    static final MRZField FIRST_NAME = new MRZField(1, 13, 14);
    static final MRZField DATE_OF_BIRTH = new MRZField(1, 27, 6);
    static final MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 33, 1);
    static final MRZField GENDER = new MRZField(1, 34, 1);
    /**
     * Check digit over the whole first line and the rest of the second line.
     */
    static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(1, 35, 1);

    /**
     * Constructor.
     *
     * @param mrz machine readable zone
     * @param isOcrEngine if OCR engine was used
     */
    public CNISData(final MachineReadableZone mrz, final boolean isOcrEngine) {
        super(mrz, isOcrEngine);
    }

    /**
     * This method constructs the composite string which is used as input to construct the composite check digit.
     *
     * @return the first line and the second line without its last character, concatenated
     */
    @NonNull
    private String getCompositeInput() {
        // The input is 36 + 35 = 71 characters: all of the first line plus positions 0 to 34 of
        // the second. It therefore includes the names, the gender and the other two check digits,
        // and a change to any of them can flip the composite check.
        return
                new StringBuilder()
                        // The whole first line
                        .append(this.getField(new MRZField(0, 0, 36)))
                        // The second line up to the composite check digit
                        .append(this.getField(new MRZField(1, 0, 35)))
                        .toString();
    }

    /**
     * Checks whether the fields hold the expected kinds of characters.
     *
     * @return true when CNIS assumptions are checked
     */
    @Override
    public boolean assumptionsCorrect() {
        // Only character kinds are tested here, not check digit correctness. The document number,
        // issuing department and issuing office are not among the checked fields.
        return
                this.isAlpha(this.getDocumentCode(), true)
                        && this.isAlpha(this.getIssuingCountry(), true)
                        && this.isAlpha(this.getLastName(), true)
                        && this.isNumeric(this.getDateOfIssue(), true)
                        && this.isAlpha(this.getFirstName(), true)
                        && this.isNumeric(this.getDateOfBirth(), true)
                        && this.isGender(this.getGender(), true)
                        && this.isNumeric(this.getDocumentNumberCheckDigit(), false)
                        && this.isNumeric(this.getDateOfBirthCheckDigit(), false)
                        && this.isNumeric(this.getCompositeCheckDigit(), false);
    }

    /**
     * Coerces each field in place to the kind of character it is expected to hold. Names and codes
     * become letters, while dates, the issuing office and the check digits become digits.
     */
    @Override
    public void doAssumptions() {
        this.setDocumentCode(this.interpretAsAlpha(this.getDocumentCode(), true));
        this.setIssuingCountry(this.interpretAsAlpha(this.getIssuingCountry(), true));
        this.setLastName(this.interpretAsAlpha(this.getLastName(), true));
        this.setIssuingOffice(this.interpretAsNumeric(this.getIssuingOffice(), true));
        this.setDateOfIssue(this.interpretAsNumeric(this.getDateOfIssue(), true));
        this.setFirstName(this.interpretAsAlpha(this.getFirstName(), true));
        this.setDateOfBirth(this.interpretAsNumeric(this.getDateOfBirth(), true));
        this.setGender(this.interpretAsGender(this.getGender(), true));
        this.setDocumentNumberCheckDigit(this.interpretAsNumeric(this.getDocumentNumberCheckDigit(), false));
        this.setDateOfBirthCheckDigit(this.interpretAsNumeric(this.getDateOfBirthCheckDigit(), false));
        this.setCompositeCheckDigit(this.interpretAsNumeric(this.getCompositeCheckDigit(), false));
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getCompositeCheckDigit() {
        return this.getField(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getCompositeCheckDigitBitmap() {
        return this.getBitmapFromField(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getDateOfBirth() {
        return this.getField(DATE_OF_BIRTH);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getDateOfBirthBitmap() {
        return this.getBitmapFromField(DATE_OF_BIRTH);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getDateOfBirthCheckDigit() {
        return this.getField(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getDateOfBirthCheckDigitBitmap() {
        return this.getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getDateOfIssue() {
        return this.getField(DATE_OF_ISSUE);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getDateOfIssueBitmap() {
        return this.getBitmapFromField(DATE_OF_ISSUE);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getDocumentCode() {
        return this.getField(DOCUMENT_CODE);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getDocumentCodeBitmap() {
        return this.getBitmapFromField(DOCUMENT_CODE);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getDocumentNumber() {
        return this.getField(DOCUMENT_NUMBER);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getDocumentNumberBitmap() {
        return this.getBitmapFromField(DOCUMENT_NUMBER);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @Deprecated
    @NonNull
    public String getDocumentNumberCheckDigit() {
        return this.getField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getDocumentNumberCheckDigitBitmap() {
        return this.getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getFirstName() {
        return this.getField(FIRST_NAME);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getFirstNameBitmap() {
        return this.getBitmapFromField(FIRST_NAME);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getGender() {
        return this.getField(GENDER);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getGenderBitmap() {
        return this.getBitmapFromField(GENDER);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getIssuingCountry() {
        return this.getField(ISSUING_COUNTRY);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getIssuingCountryBitmap() {
        return this.getBitmapFromField(ISSUING_COUNTRY);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getIssuingDepartment() {
        return this.getField(ISSUING_DEPARTMENT);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getIssuingDepartment2() {
        return this.getField(ISSUING_DEPARTMENT_2);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getIssuingDepartment2Bitmap() {
        return this.getBitmapFromField(ISSUING_DEPARTMENT_2);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getIssuingDepartmentBitmap() {
        return this.getBitmapFromField(ISSUING_DEPARTMENT);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getIssuingOffice() {
        return this.getField(ISSUING_OFFICE);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getIssuingOfficeBitmap() {
        return this.getBitmapFromField(ISSUING_OFFICE);
    }

    /**
     * Returns value of the field.
     *
     * @return the value of the field
     */
    @NonNull
    public String getLastName() {
        return this.getField(LAST_NAME);
    }

    /**
     * Returns the bitmap of the field, if available.
     *
     * @return the bitmap or null
     */
    @Nullable
    public Bitmap getLastNameBitmap() {
        return this.getBitmapFromField(LAST_NAME);
    }

    /**
     * Returns true if the check digit of the field is correct.
     *
     * @return true if the check digit of the field is correct
     */
    public boolean isCompositeCheckDigitCorrect() {
        // Compares the composite digit against the 71-character input, so it depends on nearly
        // every field in the zone.
        return MRZData.isCorrectCheckDigit(this.getCompositeInput(), this.getCompositeCheckDigit());
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isCompositeCheckDigitScoreHigh() {
        return this.isScoreHigh(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Returns true if the check digit of the field is correct.
     *
     * @return true if the check digit of the field is correct
     */
    public boolean isDateOfBirthCheckDigitCorrect() {
        // Covers only the six date of birth characters, unlike the composite check.
        return MRZData.isCorrectCheckDigit(this.getDateOfBirth(), this.getDateOfBirthCheckDigit());
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isDateOfBirthCheckDigitScoreHigh() {
        return this.isScoreHigh(DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isDateOfBirthScoreHigh() {
        return this.isScoreHigh(DATE_OF_BIRTH);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isDateOfIssueScoreHigh() {
        return this.isScoreHigh(DATE_OF_ISSUE);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isDocumentCodeScoreHigh() {
        return this.isScoreHigh(DOCUMENT_CODE);
    }

    /**
     * Returns true if the check digit of the field is correct.
     *
     * @return true if the check digit of the field is correct
     */
    public boolean isDocumentNumberCheckDigitCorrect() {
        // The 12 characters checked here include the date of issue and the second issuing
        // department.
        return MRZData.isCorrectCheckDigit(this.getDocumentNumber(), this.getDocumentNumberCheckDigit());
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isDocumentNumberCheckDigitScoreHigh() {
        return this.isScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isDocumentNumberScoreHigh() {
        return this.isScoreHigh(DOCUMENT_NUMBER);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isFirstNameScoreHigh() {
        return this.isScoreHigh(FIRST_NAME);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isGenderScoreHigh() {
        return this.isScoreHigh(GENDER);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isIssuingCountryScoreHigh() {
        return this.isScoreHigh(ISSUING_COUNTRY);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isIssuingDepartment2ScoreHigh() {
        return this.isScoreHigh(ISSUING_DEPARTMENT_2);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isIssuingDepartmentScoreHigh() {
        return this.isScoreHigh(ISSUING_DEPARTMENT);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isIssuingOfficeScoreHigh() {
        return this.isScoreHigh(ISSUING_OFFICE);
    }

    /**
     * Returns true when the score of the field is high enough.
     *
     * @return true when the score of the field is high enough
     */
    @Deprecated
    public boolean isLastNameScoreHigh() {
        return this.isScoreHigh(LAST_NAME);
    }

    /**
     * Merger function, merges fields together based on scores.
     *
     * @param data MRZ data to merge
     *
     * @return true when the data was merged
     */
    @Override
    public boolean merge(final MRZData data) {
        // If these are not both CNIS data, they can never be merged
        if (!(data instanceof CNISData)) {
            return false;
        }

        final CNISData cnisData = (CNISData) data;

        // result reports whether any field was taken from data. setMrz is set only when the
        // composite digit, the document number or the date of birth was taken, since these are the
        // fields guarded by a check digit.
        boolean result = false;
        boolean setMrz = false;

        // The composite digit is merged first. Every later comparison calls
        // isCompositeCheckDigitCorrect() again, so it sees this object after the earlier
        // replacements, including any new composite digit.
        if (isNewFieldResultBetter(cnisData, COMPOSITE_CHECK_DIGIT, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setCompositeCheckDigit(cnisData.getCompositeCheckDigit());
            // Scores are copied together with the value, so later merges compare against the
            // scores of the characters now held.
            this.setScores(cnisData.getScores(COMPOSITE_CHECK_DIGIT), COMPOSITE_CHECK_DIGIT);
            result = setMrz = true;
        }

        // Fields without a check digit of their own are judged by their scores together with which
        // side passes the composite check.
        if (isNewFieldResultBetter(cnisData, DOCUMENT_CODE, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setDocumentCode(cnisData.getDocumentCode());
            this.setScores(cnisData.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, ISSUING_COUNTRY, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setIssuingCountry(cnisData.getIssuingCountry());
            this.setScores(cnisData.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, ISSUING_DEPARTMENT, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setIssuingDepartment(cnisData.getIssuingDepartment());
            this.setScores(cnisData.getScores(ISSUING_DEPARTMENT), ISSUING_DEPARTMENT);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, ISSUING_DEPARTMENT_2, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setIssuingDepartment2(cnisData.getIssuingDepartment2());
            this.setScores(cnisData.getScores(ISSUING_DEPARTMENT_2), ISSUING_DEPARTMENT_2);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, ISSUING_OFFICE, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setIssuingOffice(cnisData.getIssuingOffice());
            this.setScores(cnisData.getScores(ISSUING_OFFICE), ISSUING_OFFICE);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, DATE_OF_ISSUE, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setDateOfIssue(cnisData.getDateOfIssue());
            this.setScores(cnisData.getScores(DATE_OF_ISSUE), DATE_OF_ISSUE);
            result = true;
        }

        // The document number and its check digit are compared and replaced as a pair. This means
        // a number is never kept alongside the other scan's digit.
        if (isNewFieldResultBetter(cnisData, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setDocumentNumber(cnisData.getDocumentNumber());
            this.setScores(cnisData.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
            this.setDocumentNumberCheckDigit(cnisData.getDocumentNumberCheckDigit());
            this.setScores(cnisData.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
            result = setMrz = true;
        }

        // The date of birth and its check digit are likewise taken together, and their scores are
        // copied with them.
        if (isNewFieldResultBetter(cnisData, DATE_OF_BIRTH, DATE_OF_BIRTH_CHECK_DIGIT, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setDateOfBirth(cnisData.getDateOfBirth());
            this.setScores(cnisData.getScores(DATE_OF_BIRTH), DATE_OF_BIRTH);
            this.setDateOfBirthCheckDigit(cnisData.getDateOfBirthCheckDigit());
            this.setScores(cnisData.getScores(DATE_OF_BIRTH_CHECK_DIGIT), DATE_OF_BIRTH_CHECK_DIGIT);
            result = setMrz = true;
        }

        if (isNewFieldResultBetter(cnisData, GENDER, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setGender(cnisData.getGender());
            this.setScores(cnisData.getScores(GENDER), GENDER);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, FIRST_NAME, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setFirstName(cnisData.getFirstName());
            this.setScores(cnisData.getScores(FIRST_NAME), FIRST_NAME);
            result = true;
        }

        if (isNewFieldResultBetter(cnisData, LAST_NAME, this.isCompositeCheckDigitCorrect(), cnisData.isCompositeCheckDigitCorrect())) {
            this.setLastName(cnisData.getLastName());
            this.setScores(cnisData.getScores(LAST_NAME), LAST_NAME);
            result = true;
        }

        // The zone is replaced only when a check-digit field came from data and that zone is an
        // OCRResult. Otherwise this object keeps its own zone even after plain fields were
        // replaced.
        if (setMrz && data.getMachineReadableZone() instanceof OCRResult) {
            super.replaceMachineReadableZone(data);
        }

        return result;
    }

    /**
     * Set value of the composite check digit.
     *
     * @param digit composite check digit
     */
    public void setCompositeCheckDigit(final String digit) {
        this.setField(digit, COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Set value for date of birth.
     *
     * @param dob date of birth to set
     */
    public void setDateOfBirth(final String dob) {
        this.setField(dob, DATE_OF_BIRTH);
    }

    /**
     * Set value of check digit for date of birth.
     *
     * @param digit check digit of date of birth field
     */
    public void setDateOfBirthCheckDigit(final String digit) {
        this.setField(digit, DATE_OF_BIRTH_CHECK_DIGIT);
    }

    /**
     * Set value for date of issue.
     *
     * @param doi date of issue to set
     */
    public void setDateOfIssue(final String doi) {
        this.setField(doi, DATE_OF_ISSUE);
    }

    /**
     * Set value for document code.
     *
     * @param code document code to set
     */
    public void setDocumentCode(final String code) {
        this.setField(code, DOCUMENT_CODE);
    }

    /**
     * Set value for document number.
     *
     * @param dn document number to set
     */
    public void setDocumentNumber(final String dn) {
        this.setField(dn, DOCUMENT_NUMBER);
    }

    /**
     * Set value of check digit for document number.
     *
     * @param digit check digit of document number field
     *
     * @see #DOCUMENT_NUMBER_CHECK_DIGIT
     */
    public void setDocumentNumberCheckDigit(final String digit) {
        this.setField(digit, DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    /**
     * Set value for first name.
     *
     * @param fn first name to set
     */
    public void setFirstName(final String fn) {
        this.setField(fn, FIRST_NAME, true);
    }

    /**
     * Set value for gender.
     *
     * @param gender gender to set
     */
    public void setGender(final String gender) {
        this.setField(gender, GENDER);
    }

    /**
     * Set value for issuing country.
     *
     * @param country issuing country to set
     */
    public void setIssuingCountry(final String country) {
        this.setField(country, ISSUING_COUNTRY);
    }

    /**
     * Set value for first of two fields for issuing department.
     *
     * @param id issuing department to set
     */
    public void setIssuingDepartment(final String id) {
        this.setField(id, ISSUING_DEPARTMENT);
    }

    /**
     * Set value for second of two fields for issuing department.
     *
     * @param id issuing department 2 to set
     */
    public void setIssuingDepartment2(final String id) {
        this.setField(id, ISSUING_DEPARTMENT_2);
    }

    /**
     * Set value for issuing office.
     *
     * @param office issuing office to set
     */
    public void setIssuingOffice(final String office) {
        this.setField(office, ISSUING_OFFICE);
    }

    /**
     * Set value for last name.
     *
     * @param ln last name to set
     */
    public void setLastName(final String ln) {
        this.setField(ln, LAST_NAME, true);
    }
}
