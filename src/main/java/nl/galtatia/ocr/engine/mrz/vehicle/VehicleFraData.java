/*
 * Holds the reading of a French vehicle registration zone with two lines and exposes each field as
 * text and as an image crop. Field positions are fixed constants passed to the MRZData helpers
 * getField, setField, getBitmapFromField and isScoreHigh. Four check digits each protect one
 * field, and a composite digit covers those four fields together with their digits. merge folds a
 * later reading into this one field by field, using check-digit results to pick the winning value.
 * assumptionsCorrect and doAssumptions test and correct the fields that must be numeric.
 */
package nl.galtatia.ocr.engine.mrz.vehicle;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

@Keep
public final class VehicleFraData extends VehicleData {

    // DOCUMENT CODE (2 bytes)
    static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    // ISSUING COUNTRY (3 bytes)
    static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
    // REGISTRATION NUMBER (7 bytes)
    static final MRZField REGISTRATION_NUMBER = new MRZField(0, 5, 7);
    // REGISTRATION NUMBER CHECK DIGIT (1 byte)
    static final MRZField REGISTRATION_NUMBER_CHECK_DIGIT = new MRZField(0, 12, 1);
    // IDENTIFICATION NUMBER (17 bytes)
    static final MRZField IDENTIFICATION_NUMBER = new MRZField(0, 13, 17);
    // IDENTIFICATION NUMBER CHECK DIGIT (1 byte)
    static final MRZField IDENTIFICATION_NUMBER_CHECK_DIGIT = new MRZField(0, 30, 1);
    // DATE OF FIRST REGISTRATION (6 bytes)
    static final MRZField DATE_OF_FIRST_REGISTRATION = new MRZField(0, 31, 6);
    // DATE OF FIRST REGISTRATION CHECK DIGIT (1 byte)
    static final MRZField DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT = new MRZField(0, 37, 1);
    // CATEGORY (6 bytes)
    static final MRZField CATEGORY = new MRZField(0, 38, 6);
    // CLASSIFICATION (4 bytes)
    static final MRZField CLASSIFICATION = new MRZField(1, 0, 4);
    // BRAND (14 bytes)
    static final MRZField BRAND = new MRZField(1, 4, 14);
    // MODEL (13 bytes)
    static final MRZField MODEL = new MRZField(1, 18, 13);
    // DOCUMENT NUMBER (11 bytes)
    static final MRZField DOCUMENT_NUMBER = new MRZField(1, 31, 11);
    // DOCUMENT NUMBER CHECK DIGIT (1 byte)
    static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 42, 1);
    // COMPOSITE CHECK DIGIT (1 byte)
    static final MRZField COMPOSITE_CHECK_DIGIT = new MRZField(1, 43, 1);

    /**
     * Adds no instance state of its own; all field text and scores live in MRZData and are reached
     * through the field constants.
     */
    public VehicleFraData(@NonNull MachineReadableZone machineReadableZone, boolean performChecks) {
        super(machineReadableZone, performChecks);
    }

    /**
     * The numeric rule covers only the first-registration date and the five check digits listed.
     * Other fields are not tested here.
     */
    @Override
    public boolean assumptionsCorrect() {
        // Stops at the first field that fails, so the order only affects which isNumeric calls
        // run, not the result.
        return isNumeric(getDateOfFirstRegistration(), true) &&
                isNumeric(getDateOfFirstRegistrationCheckDigit(), true) &&
                isNumeric(getRegistrationNumberCheckDigit(), true) &&
                isNumeric(getIdentificationNumberCheckDigit(), true) &&
                isNumeric(getDocumentNumberCheckDigit(), true) &&
                isNumeric(getCompositeCheckDigit(), true);
    }

    @Override
    public void doAssumptions() {
        // Rewrites the same six fields that assumptionsCorrect tests, in the same order, each
        // through interpretAsNumeric. A numeric field added to one method needs adding to the
        // other to keep them in step.
        setDateOfFirstRegistration(interpretAsNumeric(getDateOfFirstRegistration(), true));
        setDateOfFirstRegistrationCheckDigit(interpretAsNumeric(getDateOfFirstRegistrationCheckDigit(), true));
        setRegistrationNumberCheckDigit(interpretAsNumeric(getRegistrationNumberCheckDigit(), true));
        setIdentificationNumberCheckDigit(interpretAsNumeric(getIdentificationNumberCheckDigit(), true));
        setDocumentNumberCheckDigit(interpretAsNumeric(getDocumentNumberCheckDigit(), true));
        setCompositeCheckDigit(interpretAsNumeric(getCompositeCheckDigit(), true));
    }

    /**
     * Each getter pair below reads one field constant: the String form goes through getField and
     * is non-null by annotation, and the Bitmap form goes through getBitmapFromField and may yield
     * null.
     */
    @NonNull
    public String getBrand() {
        return getField(BRAND);
    }

    @Nullable
    public Bitmap getBrandBitmap() {
        return getBitmapFromField(BRAND);
    }

    @NonNull
    public String getCategory() {
        return getField(CATEGORY);
    }

    @Nullable
    public Bitmap getCategoryBitmap() {
        return getBitmapFromField(CATEGORY);
    }

    @NonNull
    public String getClassification() {
        return getField(CLASSIFICATION);
    }

    @Nullable
    public Bitmap getClassificationBitmap() {
        return getBitmapFromField(CLASSIFICATION);
    }

    @NonNull
    public String getCompositeCheckDigit() {
        return getField(COMPOSITE_CHECK_DIGIT);
    }

    @Nullable
    public Bitmap getCompositeCheckDigitBitmap() {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT);
    }

    @NonNull
    public String getDateOfFirstRegistration() {
        return getField(DATE_OF_FIRST_REGISTRATION);
    }

    @Nullable
    public Bitmap getDateOfFirstRegistrationBitmap() {
        return getBitmapFromField(DATE_OF_FIRST_REGISTRATION);
    }

    @NonNull
    public String getDateOfFirstRegistrationCheckDigit() {
        return getField(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
    }

    @Nullable
    public Bitmap getDateOfFirstRegistrationCheckDigitBitmap() {
        return getBitmapFromField(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
    }

    @NonNull
    public String getDocumentCode() {
        return getField(DOCUMENT_CODE);
    }

    @Nullable
    public Bitmap getDocumentCodeBitmap() {
        return getBitmapFromField(DOCUMENT_CODE);
    }

    @NonNull
    public String getDocumentNumber() {
        return getField(DOCUMENT_NUMBER);
    }

    @Nullable
    public Bitmap getDocumentNumberBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER);
    }

    @NonNull
    public String getDocumentNumberCheckDigit() {
        return getField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Nullable
    public Bitmap getDocumentNumberCheckDigitBitmap() {
        return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @NonNull
    public String getIdentificationNumber() {
        return getField(IDENTIFICATION_NUMBER);
    }

    @Nullable
    public Bitmap getIdentificationNumberBitmap() {
        return getBitmapFromField(IDENTIFICATION_NUMBER);
    }

    @NonNull
    public String getIdentificationNumberCheckDigit() {
        return getField(IDENTIFICATION_NUMBER_CHECK_DIGIT);
    }

    @Nullable
    public Bitmap getIdentificationNumberCheckDigitBitmap() {
        return getBitmapFromField(IDENTIFICATION_NUMBER_CHECK_DIGIT);
    }

    @NonNull
    public String getIssuingCountry() {
        return getField(ISSUING_COUNTRY);
    }

    @Nullable
    public Bitmap getIssuingCountryBitmap() {
        return getBitmapFromField(ISSUING_COUNTRY);
    }

    @NonNull
    public String getModel() {
        return getField(MODEL);
    }

    @Nullable
    public Bitmap getModelBitmap() {
        return getBitmapFromField(MODEL);
    }

    @NonNull
    public String getRegistrationNumber() {
        return getField(REGISTRATION_NUMBER);
    }

    @Nullable
    public Bitmap getRegistrationNumberBitmap() {
        return getBitmapFromField(REGISTRATION_NUMBER);
    }

    @NonNull
    public String getRegistrationNumberCheckDigit() {
        return getField(REGISTRATION_NUMBER_CHECK_DIGIT);
    }

    @Nullable
    public Bitmap getRegistrationNumberCheckDigitBitmap() {
        return getBitmapFromField(REGISTRATION_NUMBER_CHECK_DIGIT);
    }

    /**
     * Each ScoreHigh query passes one field constant to isScoreHigh. For the five check-digit
     * fields, the matching Correct method recomputes the digit instead of relying on a score.
     */
    @Deprecated
    public boolean isBrandScoreHigh() {
        return isScoreHigh(BRAND);
    }

    @Deprecated
    public boolean isCategoryScoreHigh() {
        return isScoreHigh(CATEGORY);
    }

    @Deprecated
    public boolean isClassificationScoreHigh() {
        return isScoreHigh(CLASSIFICATION);
    }

    /**
     * Compares the composite digit with one computed over getCompositeInput, so the result turns
     * false if any of the eight fields it concatenates changes, not just the digit itself.
     */
    public boolean isCompositeCheckDigitCorrect() {
        return isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit());
    }

    /**
     * @deprecated This method is unnecessary since {@link #isCompositeCheckDigitCorrect()} has been
     * added.
     */
    @Deprecated
    public boolean isCompositeCheckDigitScoreHigh() {
        return isScoreHigh(COMPOSITE_CHECK_DIGIT);
    }

    /**
     * Each field-level check passes only the protected field and its own digit to
     * isCorrectCheckDigit; here the six-character date of first registration is checked against
     * the single digit after it.
     */
    public boolean isDateOfFirstRegistrationCheckDigitCorrect() {
        return isCorrectCheckDigit(getDateOfFirstRegistration(), getDateOfFirstRegistrationCheckDigit());
    }

    /**
     * @deprecated This method is unnecessary since {@link #isDateOfFirstRegistrationCheckDigitCorrect()}
     * has been added.
     */
    @Deprecated
    public boolean isDateOfFirstRegistrationCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
    }

    @Deprecated
    public boolean isDateOfFirstRegistrationScoreHigh() {
        return isScoreHigh(DATE_OF_FIRST_REGISTRATION);
    }

    @Deprecated
    public boolean isDocumentCodeScoreHigh() {
        return isScoreHigh(DOCUMENT_CODE);
    }

    public boolean isDocumentNumberCheckDigitCorrect() {
        return isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit());
    }

    /**
     * @deprecated This method is unnecessary since {@link #isDocumentNumberCheckDigitCorrect()} has
     * been added.
     */
    @Deprecated
    public boolean isDocumentNumberCheckDigitScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    @Deprecated
    public boolean isDocumentNumberScoreHigh() {
        return isScoreHigh(DOCUMENT_NUMBER);
    }

    public boolean isIdentificationNumberCheckDigitCorrect() {
        return isCorrectCheckDigit(getIdentificationNumber(), getIdentificationNumberCheckDigit());
    }

    /**
     * @deprecated This method is unnecessary since {@link #isIdentificationNumberCheckDigitCorrect()}
     * has been added.
     */
    @Deprecated
    public boolean isIdentificationNumberCheckDigitScoreHigh() {
        return isScoreHigh(IDENTIFICATION_NUMBER_CHECK_DIGIT);
    }

    @Deprecated
    public boolean isIdentificationNumberScoreHigh() {
        return isScoreHigh(IDENTIFICATION_NUMBER);
    }

    @Deprecated
    public boolean isIssuingCountryScoreHigh() {
        return isScoreHigh(ISSUING_COUNTRY);
    }

    @Deprecated
    public boolean isModelScoreHigh() {
        return isScoreHigh(MODEL);
    }

    public boolean isRegistrationNumberCheckDigitCorrect() {
        return isCorrectCheckDigit(getRegistrationNumber(), getRegistrationNumberCheckDigit());
    }

    /**
     * @deprecated This method is unnecessary since {@link #isRegistrationNumberCheckDigitCorrect()}
     * has been added.
     */
    @Deprecated
    public boolean isRegistrationNumberCheckDigitScoreHigh() {
        return isScoreHigh(REGISTRATION_NUMBER_CHECK_DIGIT);
    }

    @Deprecated
    public boolean isRegistrationNumberScoreHigh() {
        return isScoreHigh(REGISTRATION_NUMBER);
    }

    /**
     * For each field, or each field-and-digit group, keeps whichever of the two readings
     * isNewFieldResultBetter prefers, copying the value and its scores together so they stay
     * matched. Returns true when any field changed.
     */
    @Override
    public boolean merge(@NonNull MRZData newData) {
        // Any other MRZData subtype, including other vehicle types, is left unmerged and reported
        // as false.
        if (!(newData instanceof VehicleFraData)) {
            return false;
        }

        // updatedResult marks any copied field. updatedZone is set only by the composite digit and
        // the four check-digit groups, and it alone decides whether the zone is replaced at the
        // end.
        boolean updatedResult = false, updatedZone = false;

        // The instanceof test above guarantees this cast succeeds, giving typed access to the
        // other reading's getters.
        VehicleFraData newVehicleFraData = (VehicleFraData) newData;

        // COMPOSITE CHECK DIGIT
        if (isNewFieldResultBetter(newVehicleFraData, COMPOSITE_CHECK_DIGIT, isCompositeCheckDigitCorrect(), newVehicleFraData.isCompositeCheckDigitCorrect())) {
            // The composite digit is merged first, so later calls to
            // isCompositeCheckDigitCorrect() on this object already see the new digit. Each group
            // copied below also changes the composite input, so every later comparison reflects
            // the fields merged so far, and reordering the blocks can change which values win.
            this.setCompositeCheckDigit(newVehicleFraData.getCompositeCheckDigit());
            this.setScores(newVehicleFraData.getScores(COMPOSITE_CHECK_DIGIT), COMPOSITE_CHECK_DIGIT);
            updatedResult = updatedZone = true;
        }

        // Document code, issuing country, category, classification, brand and model have no check
        // digit, so they use the plain comparison and never set updatedZone.
        if (isNewFieldResultBetter(newVehicleFraData, DOCUMENT_CODE)) {
            this.setDocumentCode(newVehicleFraData.getDocumentCode());
            this.setScores(newVehicleFraData.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
            updatedResult = true;
        }

        if (isNewFieldResultBetter(newVehicleFraData, ISSUING_COUNTRY)) {
            this.setIssuingCountry(newVehicleFraData.getIssuingCountry());
            this.setScores(newVehicleFraData.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
            updatedResult = true;
        }

        // REGISTRATION NUMBER and REGISTRATION NUMBER CHECK DIGIT
        if (isNewFieldResultBetter(newVehicleFraData, REGISTRATION_NUMBER, REGISTRATION_NUMBER_CHECK_DIGIT, isCompositeCheckDigitCorrect(), newVehicleFraData.isCompositeCheckDigitCorrect())) {
            // Field and digit are copied as a pair, so this object never holds a number from one
            // reading with a check digit from another.
            this.setRegistrationNumber(newVehicleFraData.getRegistrationNumber());
            this.setScores(newVehicleFraData.getScores(REGISTRATION_NUMBER), REGISTRATION_NUMBER);
            this.setRegistrationNumberCheckDigit(newVehicleFraData.getRegistrationNumberCheckDigit());
            this.setScores(newVehicleFraData.getScores(REGISTRATION_NUMBER_CHECK_DIGIT), REGISTRATION_NUMBER_CHECK_DIGIT);
            updatedResult = updatedZone = true;
        }

        // IDENTIFICATION NUMBER and IDENTIFICATION NUMBER CHECK DIGIT
        if (isNewFieldResultBetter(newVehicleFraData, IDENTIFICATION_NUMBER, IDENTIFICATION_NUMBER_CHECK_DIGIT, isCompositeCheckDigitCorrect(), newVehicleFraData.isCompositeCheckDigitCorrect())) {
            this.setIdentificationNumber(newVehicleFraData.getIdentificationNumber());
            this.setScores(newVehicleFraData.getScores(IDENTIFICATION_NUMBER), IDENTIFICATION_NUMBER);
            this.setIdentificationNumberCheckDigit(newVehicleFraData.getIdentificationNumberCheckDigit());
            this.setScores(newVehicleFraData.getScores(IDENTIFICATION_NUMBER_CHECK_DIGIT), IDENTIFICATION_NUMBER_CHECK_DIGIT);
            updatedResult = updatedZone = true;
        }

        // DATE OF FIRST REGISTRATION and DATE OF FIRST REGISTRATION CHECK DIGIT
        if (isNewFieldResultBetter(newVehicleFraData, DATE_OF_FIRST_REGISTRATION, DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT, isCompositeCheckDigitCorrect(), newVehicleFraData.isCompositeCheckDigitCorrect())) {
            this.setDateOfFirstRegistration(newVehicleFraData.getDateOfFirstRegistration());
            this.setScores(newVehicleFraData.getScores(DATE_OF_FIRST_REGISTRATION), DATE_OF_FIRST_REGISTRATION);
            this.setDateOfFirstRegistrationCheckDigit(newVehicleFraData.getDateOfFirstRegistrationCheckDigit());
            this.setScores(newVehicleFraData.getScores(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT), DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
            updatedResult = updatedZone = true;
        }

        if (isNewFieldResultBetter(newVehicleFraData, CATEGORY)) {
            this.setCategory(newVehicleFraData.getCategory());
            this.setScores(newVehicleFraData.getScores(CATEGORY), CATEGORY);
            updatedResult = true;
        }

        if (isNewFieldResultBetter(newVehicleFraData, CLASSIFICATION)) {
            this.setClassification(newVehicleFraData.getClassification());
            this.setScores(newVehicleFraData.getScores(CLASSIFICATION), CLASSIFICATION);
            updatedResult = true;
        }

        if (isNewFieldResultBetter(newVehicleFraData, BRAND)) {
            this.setBrand(newVehicleFraData.getBrand());
            this.setScores(newVehicleFraData.getScores(BRAND), BRAND);
            updatedResult = true;
        }

        if (isNewFieldResultBetter(newVehicleFraData, MODEL)) {
            this.setModel(newVehicleFraData.getModel());
            this.setScores(newVehicleFraData.getScores(MODEL), MODEL);
            updatedResult = true;
        }

        // DOCUMENT NUMBER and DOCUMENT NUMBER CHECK DIGIT
        if (isNewFieldResultBetter(newVehicleFraData, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, isCompositeCheckDigitCorrect(), newVehicleFraData.isCompositeCheckDigitCorrect())) {
            this.setDocumentNumber(newVehicleFraData.getDocumentNumber());
            this.setScores(newVehicleFraData.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
            this.setDocumentNumberCheckDigit(newVehicleFraData.getDocumentNumberCheckDigit());
            this.setScores(newVehicleFraData.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
            updatedResult = updatedZone = true;
        }

        // Update OCR result if needed.
        if (updatedZone && newData.getMachineReadableZone() instanceof OCRResult) {
            // The zone is replaced only if the composite digit or a check-digit group came from
            // the new reading and that reading's zone is an OCRResult; otherwise the existing zone
            // stays even when values were copied.
            replaceMachineReadableZone(newData);
        }

        // Returned even when updatedZone is false, so true means that values changed, not
        // necessarily that the zone did.
        return updatedResult;
    }

    @NonNull
    private String getCompositeInput() {
        // Concatenates 7 + 1 + 17 + 1 + 6 + 1 + 11 + 1 = 45 characters, with each protected field
        // followed by its own digit. Document code, country, category, classification, brand and
        // model are outside this input.
        return "" +
                getRegistrationNumber()
                + getRegistrationNumberCheckDigit()
                + getIdentificationNumber()
                + getIdentificationNumberCheckDigit()
                + getDateOfFirstRegistration()
                + getDateOfFirstRegistrationCheckDigit()
                + getDocumentNumber()
                + getDocumentNumberCheckDigit();
    }

    /**
     * Brand, category, classification and model, the fields with no check digit, pass true as the
     * extra third argument to setField; every other setter uses the two-argument form.
     */
    public void setBrand(String brand) {
        setField(brand, BRAND, true);
    }

    public void setCategory(String category) {
        setField(category, CATEGORY, true);
    }

    public void setClassification(String classification) {
        setField(classification, CLASSIFICATION, true);
    }

    public void setCompositeCheckDigit(String compositeCheckDigit) {
        setField(compositeCheckDigit, COMPOSITE_CHECK_DIGIT);
    }

    public void setDateOfFirstRegistration(String dateOfFirstRegistration) {
        // doAssumptions routes its numeric corrections back through this setter and the five
        // check-digit setters.
        setField(dateOfFirstRegistration, DATE_OF_FIRST_REGISTRATION);
    }

    public void setDateOfFirstRegistrationCheckDigit(String dateOfFirstRegistrationCheckDigit) {
        setField(dateOfFirstRegistrationCheckDigit, DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
    }

    public void setDocumentCode(String documentCode) {
        // Document code and issuing country form the prefix the factory tests before creating this
        // object, but setting them here does not re-run that test.
        setField(documentCode, DOCUMENT_CODE);
    }

    public void setDocumentNumber(String documentNumber) {
        setField(documentNumber, DOCUMENT_NUMBER);
    }

    public void setDocumentNumberCheckDigit(String documentNumberCheckDigit) {
        setField(documentNumberCheckDigit, DOCUMENT_NUMBER_CHECK_DIGIT);
    }

    public void setIdentificationNumber(String identificationNumber) {
        setField(identificationNumber, IDENTIFICATION_NUMBER);
    }

    public void setIdentificationNumberCheckDigit(String identificationNumberCheckDigit) {
        setField(identificationNumberCheckDigit, IDENTIFICATION_NUMBER_CHECK_DIGIT);
    }

    public void setIssuingCountry(String issuingCountry) {
        setField(issuingCountry, ISSUING_COUNTRY);
    }

    public void setModel(String model) {
        setField(model, MODEL, true);
    }

    /**
     * Registration number and its digit both belong to the composite input, so changing either one
     * alone can flip isCompositeCheckDigitCorrect as well as
     * isRegistrationNumberCheckDigitCorrect.
     */
    public void setRegistrationNumber(String registrationNumber) {
        setField(registrationNumber, REGISTRATION_NUMBER);
    }

    public void setRegistrationNumberCheckDigit(String registrationNumberCheckDigit) {
        setField(registrationNumberCheckDigit, REGISTRATION_NUMBER_CHECK_DIGIT);
    }
}
