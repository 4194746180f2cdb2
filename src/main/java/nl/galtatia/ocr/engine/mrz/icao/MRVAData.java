/*
 * Gives field-by-field access to a two-line machine-readable zone. Each getter, setter, bitmap
 * getter and score check forwards one of the MRZField constants below to an inherited TDData
 * helper, so those constants alone decide where each value sits. The layout has no composite check
 * digit, so the composite members are fixed stubs. Check-digit results are recomputed from the
 * current field text on each call. merge folds a second reading of the same class into this one
 * field by field, keeping whichever the inherited comparison judges better.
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

@Keep
public final class MRVAData extends TDData {

  /**
   * On row 0, each field's second argument equals the previous field's second plus third argument,
   * starting at 0. The row ends at 5 + 39 = 44, the line width MRVADataFactory requires, so
   * widening one field means shifting every later field on that row.
   */
  static final MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
  static final MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3);
  static final MRZField NAME = new MRZField(0, 5, 39);
  /**
   * Row 1 chains the same way: 0+9=9, 9+1=10, 10+3=13, 13+6=19, 19+1=20, 20+1=21, 21+6=27,
   * 27+1=28, and 28+16=44 closes the line.
   */
  static final MRZField DOCUMENT_NUMBER = new MRZField(1, 0, 9);
  static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 9, 1);
  static final MRZField NATIONALITY = new MRZField(1, 10, 3);
  static final MRZField DATE_OF_BIRTH = new MRZField(1, 13, 6);
  static final MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 19, 1);
  static final MRZField GENDER = new MRZField(1, 20, 1);
  static final MRZField DATE_OF_EXPIRY = new MRZField(1, 21, 6);
  static final MRZField DATE_OF_EXPIRY_CHECK_DIGIT = new MRZField(1, 27, 1);
  static final MRZField OPTIONAL_DATA = new MRZField(1, 28, 16);

  public MRVAData(MachineReadableZone mrz, boolean skipChecks) {
    super(mrz, skipChecks);
  }

  /**
   * No composite field is defined for this layout, so the composite getters return null and the
   * composite checks below return true, which keeps a caller that requires every check to pass
   * from being blocked by them.
   */
  @Override
  @Deprecated
  @Nullable
  public String getCompositeCheckDigit() {
    return null;
  }

  @Override
  @Deprecated
  @Nullable
  public Bitmap getCompositeCheckDigitBitmap() {
    return null;
  }

  @Override
  @Deprecated
  @Nullable
  public String getCompositeInput() {
    return null;
  }

  @Override
  @NonNull
  public String getDateOfBirth() {
    return getField(DATE_OF_BIRTH);
  }

  @Override
  @Nullable
  public Bitmap getDateOfBirthBitmap() {
    return getBitmapFromField(DATE_OF_BIRTH);
  }

  @Override
  @NonNull
  public String getDateOfBirthCheckDigit() {
    return getField(DATE_OF_BIRTH_CHECK_DIGIT);
  }

  @Override
  @Nullable
  public Bitmap getDateOfBirthCheckDigitBitmap() {
    return getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT);
  }

  @Override
  @NonNull
  public String getDateOfExpiry() {
    return getField(DATE_OF_EXPIRY);
  }

  @Override
  @Nullable
  public Bitmap getDateOfExpiryBitmap() {
    return getBitmapFromField(DATE_OF_EXPIRY);
  }

  @Override
  @NonNull
  public String getDateOfExpiryCheckDigit() {
    return getField(DATE_OF_EXPIRY_CHECK_DIGIT);
  }

  @Override
  @Nullable
  public Bitmap getDateOfExpiryCheckDigitBitmap() {
    return getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT);
  }

  @Override
  @NonNull
  public String getDocumentCode() {
    return getField(DOCUMENT_CODE);
  }

  @Override
  @Nullable
  public Bitmap getDocumentCodeBitmap() {
    return getBitmapFromField(DOCUMENT_CODE);
  }

  @Override
  @NonNull
  public String getDocumentNumber() {
    return getField(DOCUMENT_NUMBER);
  }

  @Override
  @Nullable
  public Bitmap getDocumentNumberBitmap() {
    return getBitmapFromField(DOCUMENT_NUMBER);
  }

  @Override
  @NonNull
  public String getDocumentNumberCheckDigit() {
    return getField(DOCUMENT_NUMBER_CHECK_DIGIT);
  }

  @Override
  @Nullable
  public Bitmap getDocumentNumberCheckDigitBitmap() {
    return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
  }

  @Override
  @NonNull
  public String getFirstName() {
    // First and last names both come from the single NAME field: the inherited getName(String,
    // int) picks part 1 here and part 0 in getLastName. The same indices select each part's bitmap
    // and score.
    return getName(getName(), 1);
  }

  @Override
  @Nullable
  public Bitmap getFirstNameBitmap() {
    return getNameBitmap(1, NAME);
  }

  @Override
  @NonNull
  public String getGender() {
    return getField(GENDER);
  }

  @Override
  @Nullable
  public Bitmap getGenderBitmap() {
    return getBitmapFromField(GENDER);
  }

  @Override
  @NonNull
  public String getIssuingCountry() {
    return getField(ISSUING_COUNTRY);
  }

  @Override
  @Nullable
  public Bitmap getIssuingCountryBitmap() {
    return getBitmapFromField(ISSUING_COUNTRY);
  }

  @Override
  @NonNull
  public String getLastName() {
    return getName(getName(), 0);
  }

  @Override
  @Nullable
  public Bitmap getLastNameBitmap() {
    return getNameBitmap(0, NAME);
  }

  @Override
  @NonNull
  public String getName() {
    return getField(NAME);
  }

  @Override
  @Nullable
  public Bitmap getNameBitmap() {
    return getBitmapFromField(NAME);
  }

  @Override
  @NonNull
  public String getNationality() {
    return getField(NATIONALITY);
  }

  @Override
  @Nullable
  public Bitmap getNationalityBitmap() {
    return getBitmapFromField(NATIONALITY);
  }

  @Override
  @NonNull
  public String getOptionalData() {
    return getField(OPTIONAL_DATA);
  }

  @Override
  @Nullable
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
    // The digit is tested against the field's current text on every call, so after merge or a
    // setter the result reflects the updated values rather than the first reading.
    return MRZData.isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit());
  }

  @Override
  @Deprecated
  public boolean isDateOfBirthCheckDigitScoreHigh() {
    // Scores are whatever is stored for the field, and merge copies them together with each value,
    // so a score always describes the text it sits beside.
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

  @Override
  public boolean merge(MRZData other) {
    // Only another MRVAData can be merged; anything else returns false without touching this
    // object. The result is true when at least one field was replaced.
    if (other instanceof MRVAData) {
      boolean result = false;
      MRVAData mrvbData = (MRVAData) other;
      // Set only by the three value-and-check-digit pairs below. Single fields such as name,
      // gender or nationality update value and score but never cause the zone to be replaced.
      boolean replaceMachineReadableZone = false;
      if (isNewFieldResultBetter(mrvbData, DOCUMENT_CODE)) {
        result = true;
        setDocumentCode(mrvbData.getDocumentCode());
        setScores(mrvbData.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
      }
      if (isNewFieldResultBetter(mrvbData, ISSUING_COUNTRY)) {
        result = true;
        setIssuingCountry(mrvbData.getIssuingCountry());
        setScores(mrvbData.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
      }
      // A value and its check digit are judged and copied as one unit, so the kept digit belongs
      // to the kept value and the check-digit tests stay meaningful. Copying only one would mix
      // two readings.
      if (isNewFieldResultBetter(mrvbData, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT)) {
        result = true;
        replaceMachineReadableZone = true;
        setDocumentNumber(mrvbData.getDocumentNumber());
        setScores(mrvbData.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
        setDocumentNumberCheckDigit(mrvbData.getDocumentNumberCheckDigit());
        setScores(mrvbData.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
      }
      if (isNewFieldResultBetter(mrvbData, OPTIONAL_DATA)) {
        result = true;
        setOptionalData(mrvbData.getOptionalData());
        setScores(mrvbData.getScores(OPTIONAL_DATA), OPTIONAL_DATA);
      }
      if (isNewFieldResultBetter(mrvbData, DATE_OF_BIRTH, DATE_OF_BIRTH_CHECK_DIGIT)) {
        result = true;
        replaceMachineReadableZone = true;
        setDateOfBirth(mrvbData.getDateOfBirth());
        setScores(mrvbData.getScores(DATE_OF_BIRTH), DATE_OF_BIRTH);
        setDateOfBirthCheckDigit(mrvbData.getDateOfBirthCheckDigit());
        setScores(mrvbData.getScores(DATE_OF_BIRTH_CHECK_DIGIT), DATE_OF_BIRTH_CHECK_DIGIT);
      }
      if (isNewFieldResultBetter(mrvbData, GENDER)) {
        result = true;
        setGender(mrvbData.getGender());
        setScores(mrvbData.getScores(GENDER), GENDER);
      }
      if (isNewFieldResultBetter(mrvbData, DATE_OF_EXPIRY, DATE_OF_EXPIRY_CHECK_DIGIT)) {
        result = true;
        replaceMachineReadableZone = true;
        setDateOfExpiry(mrvbData.getDateOfExpiry());
        setScores(mrvbData.getScores(DATE_OF_EXPIRY), DATE_OF_EXPIRY);
        setDateOfExpiryCheckDigit(mrvbData.getDateOfExpiryCheckDigit());
        setScores(mrvbData.getScores(DATE_OF_EXPIRY_CHECK_DIGIT), DATE_OF_EXPIRY_CHECK_DIGIT);
      }
      if (isNewFieldResultBetter(mrvbData, NATIONALITY)) {
        result = true;
        setNationality(mrvbData.getNationality());
        setScores(mrvbData.getScores(NATIONALITY), NATIONALITY);
      }
      if (isNewFieldResultBetter(mrvbData, NAME)) {
        result = true;
        setName(mrvbData.getName());
        setScores(mrvbData.getScores(NAME), NAME);
      }
      // The other object's zone is adopted only when a checked pair came from it and that zone is
      // an OCRResult. Otherwise this object keeps its own zone, even though some values may now
      // come from the other reading.
      if (replaceMachineReadableZone && other.getMachineReadableZone() instanceof OCRResult) {
        super.replaceMachineReadableZone(other);
      }
      return result;
    } else {
      return false;
    }
  }

  @Override
  public void setDateOfBirth(String value) {
    setField(value, DATE_OF_BIRTH);
  }

  @Override
  public void setDateOfBirthCheckDigit(String value) {
    setField(value, DATE_OF_BIRTH_CHECK_DIGIT);
  }

  @Override
  public void setDateOfExpiry(String value) {
    setField(value, DATE_OF_EXPIRY);
  }

  @Override
  public void setDateOfExpiryCheckDigit(String value) {
    setField(value, DATE_OF_EXPIRY_CHECK_DIGIT);
  }

  @Override
  public void setDocumentCode(String value) {
    setField(value, DOCUMENT_CODE);
  }

  @Override
  public void setDocumentNumber(String value) {
    setField(value, DOCUMENT_NUMBER);
  }

  @Override
  public void setDocumentNumberCheckDigit(String value) {
    setField(value, DOCUMENT_NUMBER_CHECK_DIGIT);
  }

  @Override
  public void setFirstName(String value) {
    // Rebuilds the whole NAME field from the new first name and the current last name, which is
    // read before the write, so setting one part keeps the other; setLastName mirrors this.
    setField(toName(value, getLastName()), NAME, true);
  }

  @Override
  public void setGender(String value) {
    setField(value, GENDER);
  }

  @Override
  public void setIssuingCountry(String value) {
    setField(value, ISSUING_COUNTRY);
  }

  @Override
  public void setLastName(String value) {
    setField(toName(getFirstName(), value), NAME, true);
  }

  @Override
  public void setName(String value) {
    setField(value, NAME);
  }

  @Override
  public void setNationality(String value) {
    setField(value, NATIONALITY);
  }

  @Override
  public void setOptionalData(String value) {
    setField(value, OPTIONAL_DATA, true);
  }
}
