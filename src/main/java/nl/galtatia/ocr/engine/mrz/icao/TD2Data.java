/*
 * Maps a two-line machine readable zone onto named fields, each an MRZField giving line, start
 * column and length, and reads, writes, crops and checks them through helpers inherited from
 * TDData. The document number can run past its nine-character field into the optional data. So its
 * getters, setters and bitmap methods pass the number, check-digit and optional-data fields
 * together, and the rest of the class detects the long form by a length above nine. merge pulls in
 * better field readings from another TD2Data scan. It then swaps in the other scan's zone when a
 * field covered by check digits was taken.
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
 * Retrieve TD2 data such as name of the owner, nationality, etc. from a TD2 MRZ.
 */
@Keep
public final class TD2Data extends TDData {

    final static MRZField DOCUMENT_CODE = new MRZField(0, 0, 2);
    final static MRZField ISSUING_COUNTRY = new MRZField(0, 2, 3); // country
    /**
     * One field holds the whole name; getName(name, 0) and getName(name, 1) split it into the last
     * and first parts.
     */
    final static MRZField NAME = new MRZField(0, 5, 31); // lastname<<firstname<<middle
    final static MRZField DOCUMENT_NUMBER = new MRZField(1, 0, 9);
    final static MRZField DOCUMENT_NUMBER_CHECK_DIGIT = new MRZField(1, 9, 1);
    final static MRZField NATIONALITY = new MRZField(1, 10, 3);
    final static MRZField DATE_OF_BIRTH = new MRZField(1, 13, 6);
    final static MRZField DATE_OF_BIRTH_CHECK_DIGIT = new MRZField(1, 19, 1);
    final static MRZField GENDER = new MRZField(1, 20, 1);
    final static MRZField DATE_OF_EXPIRY = new MRZField(1, 21, 6);
    final static MRZField DATE_OF_EXPIRY_CHECK_DIGIT = new MRZField(1, 27, 1);
    /**
     * Columns 28–34 also carry the overflow of a document number longer than nine characters.
     */
    final static MRZField OPTIONAL_DATA = new MRZField(1, 28, 7);
    final static MRZField COMPOSITE_CHECK_DIGIT = new MRZField(1, 35, 1);

    public TD2Data(MachineReadableZone mrz, boolean doSanityCheck) {
        super(mrz, doSanityCheck);
    }

    @Override
    public boolean assumptionsCorrect() {
        // The composite check digit must also pass isNumeric for the assumptions to hold; the
        // parent's checks run first and short-circuit.
        return super.assumptionsCorrect() && isNumeric(getCompositeCheckDigit(), false);
    }

    @Override
    public void doAssumptions() {
        super.doAssumptions();
        // The parent's fields are corrected first, then the composite digit is rewritten through
        // the same numeric interpretation that assumptionsCorrect tests.
        setCompositeCheckDigit(interpretAsNumeric(getCompositeCheckDigit(), false));
    }

    @Override
    @NonNull
    public String getCompositeCheckDigit() {
        return getField(COMPOSITE_CHECK_DIGIT);
	}

    @Override
    @Nullable
    public Bitmap getCompositeCheckDigitBitmap() {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT);
    }

	@Override
    @NonNull
	public String getCompositeInput() {
        // The composite input joins the number and its digit, date of birth and its digit, expiry
        // and its digit, and the optional data: 9+1+6+1+6+1+7 = 31 characters in the normal case.
        String result = "";
        // A long number contributes its first nine characters plus '<' instead of its check digit,
        // so the result stays 31 characters long. Its remainder still enters the input through the
        // optional data appended below.
        if (getDocumentNumber().length() > DOCUMENT_NUMBER.getLength()) {
            // an extended document number contributes only the part in the document number
            // field, followed by a filler '<'.
            result += getDocumentNumber().substring(0, DOCUMENT_NUMBER.getLength()) + "<";
        } else {
            result += getDocumentNumber()
                    + getDocumentNumberCheckDigit();
        }
        result += getDateOfBirth()
                + getDateOfBirthCheckDigit()
                + getDateOfExpiry()
                + getDateOfExpiryCheckDigit()
                + getOptionalData();
		return result;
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
        // Returns the number with its overflow from the optional data when the long form is in
        // use, so its length can exceed nine.
        return parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT,
                OPTIONAL_DATA);
	}

    @Override
	@Nullable
	public Bitmap getDocumentNumberBitmap() {
        // When the number is longer than its field, the crop is assembled from both the number
        // field and the optional data.
        if (getDocumentNumber().length() > DOCUMENT_NUMBER.getLength()) {
            return getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA);
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER);
        }
    }

    @Override
    @NonNull
	public String getDocumentNumberCheckDigit() {
        // The optional data field is passed because, for a long number, the check digit's position
        // involves that field too.
        return parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA);
	}

	@Override
	@Nullable
	public Bitmap getDocumentNumberCheckDigitBitmap() {
        if (getDocumentNumber().length() > DOCUMENT_NUMBER.getLength()) {
            return getExtendedDocumentNumberCheckDigitBitmap(DOCUMENT_NUMBER,
                    DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA);
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
        }
    }

	/**
	 * @see #getFirstNameBitmap()
	 * @see #setFirstName(String)
	 */
    @Override
    @NonNull
	public String getFirstName() {
		// Index 1 selects the part after the first separator in the name field, index 0 the part
		// before it.
		return getName(getName(), 1);
	}

	@Override
	@Nullable
	public Bitmap getFirstNameBitmap() {
        // The crop is cut from the name field for part 1, matching the index getFirstName uses.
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

	/**
	 * @see #getLastNameBitmap()
	 * @see #setLastName(String)
	 */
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
	public boolean isCompositeCheckDigitCorrect() {
		// The composite digit is verified over the 31-character string from getCompositeInput, so
		// a misread in any covered field makes this false.
		return isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit());
	}

	@Deprecated
    @Override
	public boolean isCompositeCheckDigitScoreHigh() {
        return isScoreHigh(COMPOSITE_CHECK_DIGIT);
    }

    @Override
	public boolean isDateOfBirthCheckDigitCorrect() {
		return isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit());
	}

	@Deprecated
    @Override
	public boolean isDateOfBirthCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH_CHECK_DIGIT);
    }

	@Deprecated
    @Override
	public boolean isDateOfBirthScoreHigh() {
        return isScoreHigh(DATE_OF_BIRTH);
    }

    @Override
	public boolean isDateOfExpiryCheckDigitCorrect() {
		return isCorrectCheckDigit(getDateOfExpiry(), getDateOfExpiryCheckDigit());
	}

	@Deprecated
    @Override
	public boolean isDateOfExpiryCheckDigitScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY_CHECK_DIGIT);
    }

	@Deprecated
    @Override
	public boolean isDateOfExpiryScoreHigh() {
        return isScoreHigh(DATE_OF_EXPIRY);
    }

	@Deprecated
    @Override
	public boolean isDocumentCodeScoreHigh() {
        return isScoreHigh(DOCUMENT_CODE);
    }

    @Override
	public boolean isDocumentNumberCheckDigitCorrect() {
		// The check is computed over getDocumentNumber, which is the full long number when it
		// overflows.
		return isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit());
	}

	@Deprecated
    @Override
	public boolean isDocumentNumberCheckDigitScoreHigh() {
        // Like the number methods, the score test takes the optional data field so it can cover
        // the long form.
        return documentNumberCheckDigitScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA);
    }

	@Deprecated
    @Override
	public boolean isDocumentNumberScoreHigh() {
        return documentNumberScoreHigh(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA);
    }

	@Deprecated
    @Override
	public boolean isFirstNameScoreHigh() {
        return isNameScoreHigh(NAME, 1);
    }

	@Deprecated
    @Override
	public boolean isGenderScoreHigh() {
        return isScoreHigh(GENDER);
    }

	@Deprecated
    @Override
	public boolean isIssuingCountryScoreHigh() {
        return isScoreHigh(ISSUING_COUNTRY);
    }

	@Deprecated
    @Override
	public boolean isLastNameScoreHigh() {
        return isNameScoreHigh(NAME, 0);
    }

	@Deprecated
    @Override
	public boolean isNameScoreHigh() {
        return isScoreHigh(NAME);
    }

	@Deprecated
    @Override
	public boolean isNationalityScoreHigh() {
        return isScoreHigh(NATIONALITY);
    }

	@Deprecated
    @Override
	public boolean isOptionalDataScoreHigh() {
        return isScoreHigh(OPTIONAL_DATA);
    }

	@Override
	public boolean merge(MRZData data) {
        // Only another TD2Data can merge; for any other type nothing changes and false is
        // returned.
        if (!(data instanceof TD2Data)) {
            return false;
        }
        boolean merged = false;
        boolean replaceMachineReadableZone = false;
        TD2Data other = (TD2Data) data;
        // The composite digit is handled first because isCompositeCheckDigitCorrect is evaluated
        // again for each later field. Fields covered by the composite check then see the new digit
        // when both scans' composite results are compared.
        if (isNewFieldResultBetter(other, COMPOSITE_CHECK_DIGIT,
                this.isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            this.setCompositeCheckDigit(other.getCompositeCheckDigit());
            this.setScores(other.getScores(COMPOSITE_CHECK_DIGIT), COMPOSITE_CHECK_DIGIT);
            replaceMachineReadableZone = true;
            merged = true;
        }
        // Fields outside the check-digit groups use the overload without the composite results.
        if (isNewFieldResultBetter(other, DOCUMENT_CODE)) {
            this.setDocumentCode(other.getDocumentCode());
            this.setScores(other.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
            merged = true;
        }
        if (isNewFieldResultBetter(other, ISSUING_COUNTRY)) {
            this.setIssuingCountry(other.getIssuingCountry());
            this.setScores(other.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
            merged = true;
        }
        // The number and its check digit are taken together with their scores, so a value is never
        // paired with the other scan's digit.
        if (isNewFieldResultBetter(other, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT,
                this.isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            // Order matters: setDocumentNumber keeps the current digit, and
            // setDocumentNumberCheckDigit then rewrites both using the number just stored.
            this.setDocumentNumber(other.getDocumentNumber());
            this.setScores(other.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
            this.setDocumentNumberCheckDigit(other.getDocumentNumberCheckDigit());
            this.setScores(other.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
            replaceMachineReadableZone = true;
            merged = true;
        }
        if (isNewFieldResultBetter(other, OPTIONAL_DATA,
                this.isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            this.setOptionalData(other.getOptionalData());
            this.setScores(other.getScores(OPTIONAL_DATA), OPTIONAL_DATA);
            merged = true;
        }
        // Date of birth and its digit are copied as a pair, like the number.
        if (isNewFieldResultBetter(other, DATE_OF_BIRTH, DATE_OF_BIRTH_CHECK_DIGIT,
                this.isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            this.setDateOfBirth(other.getDateOfBirth());
            this.setScores(other.getScores(DATE_OF_BIRTH), DATE_OF_BIRTH);
            this.setDateOfBirthCheckDigit(other.getDateOfBirthCheckDigit());
            this.setScores(other.getScores(DATE_OF_BIRTH_CHECK_DIGIT), DATE_OF_BIRTH_CHECK_DIGIT);
            replaceMachineReadableZone = true;
            merged = true;
        }
        if (isNewFieldResultBetter(other, GENDER)) {
            this.setGender(other.getGender());
            this.setScores(other.getScores(GENDER), GENDER);
            merged = true;
        }
        if (isNewFieldResultBetter(other, DATE_OF_EXPIRY, DATE_OF_EXPIRY_CHECK_DIGIT,
                this.isCompositeCheckDigitCorrect(), other.isCompositeCheckDigitCorrect())) {
            this.setDateOfExpiry(other.getDateOfExpiry());
            this.setScores(other.getScores(DATE_OF_EXPIRY), DATE_OF_EXPIRY);
            this.setDateOfExpiryCheckDigit(other.getDateOfExpiryCheckDigit());
            this.setScores(other.getScores(DATE_OF_EXPIRY_CHECK_DIGIT), DATE_OF_EXPIRY_CHECK_DIGIT);
            replaceMachineReadableZone = true;
            merged = true;
        }
        if (isNewFieldResultBetter(other, NATIONALITY)) {
            this.setNationality(other.getNationality());
            this.setScores(other.getScores(NATIONALITY), NATIONALITY);
            merged = true;
        }
        if (isNewFieldResultBetter(other, NAME)) {
            this.setName(other.getName());
            this.setScores(other.getScores(NAME), NAME);
            merged = true;
        }
        // The zone is replaced only when a checked field was taken and the other scan's zone is an
        // OCRResult; otherwise the current zone stays.
        if (replaceMachineReadableZone && (data.getMachineReadableZone() instanceof OCRResult)) {
            super.replaceMachineReadableZone(data);
        }
        // True when at least one field was copied from the other scan.
        return merged;
    }

    public void setCompositeCheckDigit(String s) {
        this.setField(s, COMPOSITE_CHECK_DIGIT);
    }

    @Override
    public void setDateOfBirth(String s) {
        this.setField(s, DATE_OF_BIRTH);
    }

    @Override
    public void setDateOfBirthCheckDigit(String s) {
        this.setField(s, DATE_OF_BIRTH_CHECK_DIGIT);
    }

    @Override
    public void setDateOfExpiry(String s) {
        this.setField(s, DATE_OF_EXPIRY);
    }

    @Override
    public void setDateOfExpiryCheckDigit(String s) {
        this.setField(s, DATE_OF_EXPIRY_CHECK_DIGIT);
    }

    @Override
    public void setDocumentCode(String s) {
        this.setField(s, DOCUMENT_CODE);
    }

    @Override
    public void setDocumentNumber(String s) {
        // The number and its digit are written as a unit with the current digit, since a long
        // number spreads over the number, check-digit and optional-data fields.
        this.setDocumentNumberAndCheckDigit(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT,
                OPTIONAL_DATA, s, getDocumentNumberCheckDigit());
    }

    @Override
    public void setDocumentNumberCheckDigit(String s) {
        // Writing the digit rewrites the number too, using the current full number, so the
        // long-form layout is rebuilt consistently.
        this.setDocumentNumberAndCheckDigit(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT,
                OPTIONAL_DATA, getDocumentNumber(), s);
    }

    @Override
    public void setFirstName(String s) {
        // The whole name field is rebuilt by toName from the new first name and the current last
        // name, so the last name survives the change.
        this.setField(toName(s, getLastName()), NAME, true);
    }

    @Override
    public void setGender(String s) {
        this.setField(s, GENDER);
    }

    @Override
    public void setIssuingCountry(String s) {
        this.setField(s, ISSUING_COUNTRY);
    }

    @Override
    public void setLastName(String s) {
        // The current first name is read before the rewrite and recombined with the new last name.
        this.setField(toName(getFirstName(), s), NAME, true);
    }

    @Override
    public void setName(String s) {
        // Writes the raw combined name string, unlike the first- and last-name setters that
        // rebuild it through toName.
        this.setField(s, NAME);
    }

    @Override
    public void setNationality(String s) {
        this.setField(s, NATIONALITY);
    }

    @Override
    public void setOptionalData(String s) {
        this.setField(s, OPTIONAL_DATA, true);
    }
}
