package nl.galtatia.ocr.engine.mrz.icao;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * The common part of the TD-type machine readable zones.
 */
@Keep
public abstract class TDData extends MRZData {

    /**
     * Instantiates a new TD data.
     *
     * @param machineReadableZone the machine readable zone
     * @param complete            is the MRZ complete?
     */
    public TDData(final MachineReadableZone machineReadableZone, final boolean complete) {
        super(machineReadableZone, complete);
    }

    /**
     * Checks that all parts of an MRZ are as expected
     *
     * @return True if all assumptions are true, false if at least one is not.
     */
    @Override
    public boolean assumptionsCorrect() {
        // Checks the same fields, with the same flags, that doAssumptions converts. Keep both
        // lists in step. Evaluation stops at the first failing check.
        return isNumeric(getDateOfBirth(), true) && isNumeric(getDateOfExpiry(), true) && isGender(getGender(), true) &&
                isAlpha(getIssuingCountry(), true) && isAlpha(getNationality(), true) && isAlpha(getName(), true) &&
                isNumeric(getDocumentNumberCheckDigit(), true) && isNumeric(getDateOfBirthCheckDigit(), false) &&
                isNumeric(getDateOfExpiryCheckDigit(), false);
    }

    /**
     * Converts all parts of the MRZ to the correct type
     */
    @Override
    public void doAssumptions() {
        // Converts the fields that assumptionsCorrect checks, in the same order and with the same
        // flags.
        setDateOfBirth(interpretAsNumeric(getDateOfBirth(), true));
        setDateOfExpiry(interpretAsNumeric(getDateOfExpiry(), true));
        setGender(interpretAsGender(getGender(), true));
        setIssuingCountry(interpretAsAlpha(getIssuingCountry(), true));
        setNationality(interpretAsAlpha(getNationality(), true));
        setName(interpretAsAlpha(getName(), true));
        setDocumentNumberCheckDigit(interpretAsNumeric(getDocumentNumberCheckDigit(), true));
        setDateOfBirthCheckDigit(interpretAsNumeric(getDateOfBirthCheckDigit(), false));
        setDateOfExpiryCheckDigit(interpretAsNumeric(getDateOfExpiryCheckDigit(), false));
    }

    /**
     * Get the combination of a document code and document number.
     *
     * @return a string containing the document code combined with the document number
     */
    @Deprecated
    public abstract @Nullable String getCompositeInput();

    /**
     * Gets the composite check digit.
     *
     * @return the composite check digit
     */
    @Deprecated
    public abstract @Nullable String getCompositeCheckDigit();

    /**
     * Is the composite check-digit of a document code and document number correct according to the specification?
     *
     * @return true if it is correct, false if it is not
     */
    @Deprecated
    public abstract boolean isCompositeCheckDigitCorrect();

    /**
     * Is the composite check digit (document code + document number) most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isCompositeCheckDigitScoreHigh();

    /**
     * Gets the bitmap containing the composite field (code + document number).
     *
     * @return the composite field bitmap
     */
    @Deprecated
    public abstract @Nullable Bitmap getCompositeCheckDigitBitmap();

    /**
     * Determines if a document number check digit should be set to < or a numeric value
     *
     * @param documentNumberField the document number text field
     * @param checkDigitField     the check digit to be interpreted
     * @return true if the check digit should be < instead of a numeric value
     */
    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public boolean documentNumberCheckDigitScoreHigh(final MRZField documentNumberField, final MRZField checkDigitField) {
        final String documentNumber = getField(documentNumberField);
        final String checkDigit = getField(checkDigitField);
        // Finds the last non-'<' character before the final run of '<' fillers. For "1234<<" the
        // last '<' is at 5, so the scan starts at 4 and stops at 3 ('4'). If the text has no '<',
        // offset starts at -2; if only '<' precede the last one, it ends at -1. Either way the
        // branch below is skipped.
        int offset = checkDigit.lastIndexOf("<") - 1;
        while (offset > -1) {
            if (checkDigit.charAt(offset) != '<') {
                break;
            }
            offset--;
        }
        // Only when the first field reads exactly "<" and a non-filler character was found is the
        // character at that offset scored, as a one-wide field placed inside the check-digit
        // field. Otherwise the document number field itself is scored.
        if (documentNumber.equals("<") && offset > -1) {
            return isScoreHigh(new MRZField(checkDigitField.getLine(), checkDigitField.getOffset() + offset, 1));
        }
        return isScoreHigh(documentNumberField);
    }

    /**
     * Determines if a score is higher for all characters in the whole field
     *
     * @param scoreField          a field with the correct line number and position, but the end doesn't matter
     * @param documentNumberField the document number text field
     * @param checkDigitField     the check digit to be interpreted
     * @return true if the score is higher, false if it isn't
     */
    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public boolean documentNumberScoreHigh(final MRZField scoreField, final MRZField documentNumberField, final MRZField checkDigitField) {
        final String documentNumber = getField(documentNumberField);
        final String checkDigit = getField(checkDigitField);
        // Same scan as in documentNumberCheckDigitScoreHigh. For "1234<<" offset ends at 3.
        int offset = checkDigit.lastIndexOf("<") - 1;
        while (offset > -1) {
            if (checkDigit.charAt(offset) != '<') {
                break;
            }
            offset--;
        }
        if (documentNumber.equals("<") && offset > -1) {
            // The extra span starts at the check-digit field's own offset and is offset characters
            // long. For "1234<<" it covers "123" and leaves out '4', the character that
            // parseDocumentNumberCheckDigit takes as the check digit.
            return isScoreHigh(scoreField) && isScoreHigh(new MRZField(checkDigitField.getLine(), checkDigitField.getOffset(), offset));
        }
        return isScoreHigh(scoreField);
    }

    /**
     * Gets the bitmap for the document number.
     *
     * @return the document number bitmap
     */
    public abstract @Nullable Bitmap getDocumentNumberBitmap();

    /**
     * Gets the document number (which may be a concatenation of fields).
     *
     * @return the document number
     */
    public abstract @NonNull String getDocumentNumber();

    /**
     * Sets the document number.
     *
     * @param documentNumber the document number
     */
    public abstract void setDocumentNumber(String documentNumber);

    /**
     * Gets document number check digit.
     *
     * @return the document number check digit
     */
    public abstract @NonNull String getDocumentNumberCheckDigit();

    /**
     * Sets the document number check digit.
     *
     * @param checkDigit the document number check digit
     */
    public abstract void setDocumentNumberCheckDigit(String checkDigit);

    /**
     * Gets the bitmap for the document number check digit.
     *
     * @return the document number check digit bitmap
     */
    public abstract @Nullable Bitmap getDocumentNumberCheckDigitBitmap();

    /**
     * Is the document number correct according to the check digit?
     *
     * @return true if it is correct, false if it is not
     */
    public abstract boolean isDocumentNumberCheckDigitCorrect();

    /**
     * Is the document number check digit most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isDocumentNumberCheckDigitScoreHigh();

    /**
     * Is a document number text most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isDocumentNumberScoreHigh();

    /**
     * Determine the document number based on both document number and check digit fields
     *
     * @param documentNumberField the document number text field
     * @param checkDigitField     the check digit to be interpreted
     * @param nextField           the field after the check digit typically the date of birth field
     * @return the document number
     */
    public @NonNull String parseDocumentNumber(final MRZField documentNumberField, final MRZField checkDigitField, final MRZField nextField) {
        String documentNumber = getField(documentNumberField);
        final String checkDigit = getField(checkDigitField);
        String tempString = getField(nextField);
        // Same backward scan, here over the field after the check digit. It yields the index of
        // the last non-'<' character, or a negative value if there is none.
        int offset = tempString.lastIndexOf("<") - 1;
        while (offset > -1) {
            if (tempString.charAt(offset) != '<') {
                break;
            }
            offset--;
        }

        // A "<" in the check-digit slot together with text in the next field means the number
        // spills over. The spilled part is every character before the offset. The character at the
        // offset is left out, because parseDocumentNumberCheckDigit reads it with the same offset.
        // For a next field "7890C<<" offset is 4, so "7890" is passed on with the field text.
        if (checkDigit.equals("<") && offset > -1) {
            tempString = tempString.substring(0, offset);
            documentNumber = documentNumber + tempString;
        }
        return documentNumber;
    }

    /**
     * Determine the document number check digit based on the check digit field and the date of birth field
     *
     * @param documentNumberField the document number text field
     * @param checkDigitField     the check digit to be interpreted
     * @return either < or a check digit value as a string
     */
    public String parseDocumentNumberCheckDigit(final MRZField documentNumberField, final MRZField checkDigitField) {
        final String documentNumber = getField(documentNumberField);
        final String checkDigit = getField(checkDigitField);
        // Same scan as above. The default result is the first field's text unchanged, so a normal
        // one-character check digit passes straight through.
        int offset = checkDigit.lastIndexOf("<") - 1;
        while (offset > -1) {
            if (checkDigit.charAt(offset) != '<') {
                break;
            }
            offset--;
        }

        String tempCheckDigit = documentNumber;
        if (documentNumber.equals("<") && offset > -1) {
            // Takes exactly the one character at the offset, matching the character that
            // documentNumberScoreHigh leaves out of its span.
            tempCheckDigit = checkDigit.substring(offset, offset + 1);
        }
        return tempCheckDigit;
    }

    /**
     * Sets the document number, check-digit and optionally an adjacent field with the correct data
     *
     * @param documentNumberField    the document number field
     * @param documentNumberCheckDig the document number check digit field
     * @param leftRemainderField     the field 'side spilling' bonus characters for the document number go into
     * @param documentNumber         the document number
     * @param checkDigit             the document number check digit
     */
    public void setDocumentNumberAndCheckDigit(final MRZField documentNumberField, final MRZField documentNumberCheckDig,
                                               final MRZField leftRemainderField, final String documentNumber,
                                               final String checkDigit) {
        // Number longer than its field: the head fills the field, the tail plus the check digit go
        // into the remainder field, and the check-digit slot gets "<". For a field of 9 and
        // "ABC1234567890", the field gets "ABC123456", the remainder gets "7890" + check digit,
        // and the slot gets "<". This is the layout the parse methods read back.
        if (documentNumber.length() > documentNumberField.getLength()) {
            setField(documentNumber.substring(documentNumberField.getLength()) + checkDigit, leftRemainderField, true);
            setField(documentNumber.substring(0, documentNumberField.getLength()), documentNumberField);
            setField("<", documentNumberCheckDig);
        } else if (getDocumentNumber().length() > documentNumberField.getLength()) {
            setField("<", leftRemainderField, true);
            setField(documentNumber, documentNumberField, true);
            setField(checkDigit, documentNumberCheckDig);
        } else {
            setField(documentNumber, documentNumberField, true);
            setField(checkDigit, documentNumberCheckDig);
        }
    }

    /**
     * Gets the bitmap for the full document number (which may extend beyond the standard area).
     *
     * @param documentNumberField         the document number field
     * @param leftRemainderBitmapLocation the 'side spill' field
     * @return the extended document number bitmap
     */
    public @Nullable Bitmap getExtendedDocumentNumberBitmap(final MRZField documentNumberField, final MRZField leftRemainderBitmapLocation) {
        final Bitmap bitmap;
        // Width is the count of spilled characters, the stored number's length minus the field
        // length. For 13 and 9 that is 4.
        final MRZField remainderField = new MRZField(leftRemainderBitmapLocation.getLine(),
                leftRemainderBitmapLocation.getOffset(), getDocumentNumber().length() - documentNumberField.getLength());
        final Bitmap documentNumberBitmap = getBitmapFromField(documentNumberField);
        final Bitmap remainderBitmap = getBitmapFromField(remainderField);
        // A composite is built only when both parts have bitmaps. If either is missing, the result
        // is null.
        if (documentNumberBitmap != null && remainderBitmap != null) {
            // Gap of 3 density-independent pixels, converted with the system display density. At
            // density 2.0 that is 6 px.
            final int space = Math.round(3 * Resources.getSystem().getDisplayMetrics().density);
            // Width is both images plus the gap. Height is the taller of the two, and the config
            // is copied from the document number bitmap.
            bitmap = Bitmap.createBitmap(remainderBitmap.getWidth() + documentNumberBitmap.getWidth() + space, Math.max(documentNumberBitmap.getHeight(), remainderBitmap.getHeight()), documentNumberBitmap.getConfig());
            final Canvas canvas = new Canvas(bitmap);
            // A new bitmap starts fully transparent. White fill makes the gap and the margins
            // around the shorter image match a white background.
            canvas.drawColor(Color.WHITE);
            // Centres each image vertically. In a 40 px canvas a 30 px image is drawn at top 5.
            // The document number goes on the left and the remainder to its right, after the gap.
            canvas.drawBitmap(documentNumberBitmap, 0, Math.round(bitmap.getHeight()/2f - documentNumberBitmap.getHeight()/2f), null);
            final int left = documentNumberBitmap.getWidth() + space;
            final int top = Math.round(bitmap.getHeight()/2f - remainderBitmap.getHeight()/2f);
            canvas.drawBitmap(remainderBitmap, left, top, null);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Gets the bitmap for the full document number check digit.
     *
     * @param documentNumberField         the document number field
     * @param leftRemainderBitmapLocation the 'side spill' field
     * @param documentNumberCheckDig      field bitmap location
     * @return the extended document number check digit bitmap
     */
    public @Nullable Bitmap getExtendedDocumentNumberCheckDigitBitmap(final MRZField documentNumberField, final MRZField leftRemainderBitmapLocation,
                                                                      final MRZField documentNumberCheckDig) {
        final int line = documentNumberCheckDig.getLine();
        // Shifts the check-digit position right by the number of spilled characters. A slot at
        // offset 14 with 4 spilled characters gives 18. The length is taken from the remainder
        // field.
        final int offset = documentNumberCheckDig.getOffset() + getDocumentNumber().length() - documentNumberField.getLength();
        final int length = leftRemainderBitmapLocation.getLength();
        final MRZField bitmapField = new MRZField(line, offset, length);
        return getBitmapFromField(bitmapField);
    }

    /**
     * Gets the date of birth.
     *
     * @return the date of birth in the form JJMMDD
     */
    public abstract @NonNull String getDateOfBirth();

    /**
     * Stores a string with a numeric date of birth in the field of the correct type.
     *
     * @param dateOfBirth the date of birth
     */
    public abstract void setDateOfBirth(String dateOfBirth);

    /**
     * Gets the bitmap for the date of birth.
     *
     * @return the date of birth bitmap
     */
    public abstract @Nullable Bitmap getDateOfBirthBitmap();

    /**
     * Gets date of birth check digit.
     *
     * @return the date of birth check digit
     */
    public abstract @NonNull String getDateOfBirthCheckDigit();

    /**
     * Sets the date of birth check digit.
     *
     * @param checkDigit the date of birth check digit
     */
    public abstract void setDateOfBirthCheckDigit(String checkDigit);

    /**
     * Gets the bitmap for the date of birth check digit.
     *
     * @return the date of birth check digit bitmap
     */
    public abstract @Nullable Bitmap getDateOfBirthCheckDigitBitmap();

    /**
     * Is the date of birth correct according to the check digit?
     *
     * @return true if it is correct, false if it is not
     */
    public abstract boolean isDateOfBirthCheckDigitCorrect();

    /**
     * Is the date of birth check digit most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    public abstract boolean isDateOfBirthCheckDigitScoreHigh();

    /**
     * Is the date of birth most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    public abstract boolean isDateOfBirthScoreHigh();

    /**
     * Gets the date of expiry.
     *
     * @return the date of expiry in the form JJMMDD
     */
    public abstract @NonNull String getDateOfExpiry();

    /**
     * Gets the bitmap for the date of expiry.
     *
     * @return the date of expiry bitmap
     */
    public abstract @Nullable Bitmap getDateOfExpiryBitmap();

    /**
     * Stores a string with a numeric date (JJMMDD) in the field of the correct type.
     *
     * @param expiryDate numeric date in the form JJMMDD
     */
    public abstract void setDateOfExpiry(String expiryDate);

    /**
     * Gets date of expiry check digit.
     *
     * @return the date of expiry check digit
     */
    public abstract @NonNull String getDateOfExpiryCheckDigit();

    /**
     * Sets the date of expiry check digit.
     *
     * @param checkDigit the date of expiry check digit
     */
    public abstract void setDateOfExpiryCheckDigit(String checkDigit);

    /**
     * Gets the bitmap for the date of expiry check digit.
     *
     * @return the date of expiry check digit bitmap
     */
    public abstract @Nullable Bitmap getDateOfExpiryCheckDigitBitmap();

    /**
     * Is the date of expiry correct according to the check digit?
     *
     * @return true if it is correct, false if it is not
     */
    public abstract boolean isDateOfExpiryCheckDigitCorrect();

    /**
     * Is the date of expiry check digit most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isDateOfExpiryCheckDigitScoreHigh();

    /**
     * Is the date of expiry most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isDateOfExpiryScoreHigh();

    /**
     * Gets the document code.
     *
     * @return the document code
     */
    public abstract @NonNull String getDocumentCode();

    /**
     * Stores a string containing the document code in the field of the correct type.
     *
     * @param documentCode the document code
     */
    public abstract void setDocumentCode(String documentCode);

    /**
     * Gets the bitmap for the document code.
     *
     * @return the document code bitmap
     */
    public abstract @Nullable Bitmap getDocumentCodeBitmap();

    /**
     * Is the document code most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isDocumentCodeScoreHigh();

    /**
     * Get the first of all names (may not be correct if there are multiple names or prefixes)
     *
     * @return the first name
     */
    public abstract @NonNull String getFirstName();

    /**
     * Gets the bitmap for the first name.
     *
     * @return the first name bitmap
     */
    public abstract @Nullable Bitmap getFirstNameBitmap();

    /**
     * Sets the first name
     *
     * @param firstName the first name
     */
    public abstract void setFirstName(String firstName);

    /**
     * Is the string most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isFirstNameScoreHigh();

    /**
     * Gets the gender.
     *
     * @return the gender
     */
    public abstract @NonNull String getGender();

    /**
     * Gets the bitmap for the gender.
     *
     * @return the gender bitmap
     */
    public abstract @Nullable Bitmap getGenderBitmap();

    /**
     * Stores a string with a gender (M, F, X) in the field of the correct type.
     *
     * @param gender gender, typically M, F or X
     */
    public abstract void setGender(String gender);

    /**
     * isGenderScoreHigh
     *
     * @return true if the score is a gender, false if it is not
     */
    @Deprecated
    public abstract boolean isGenderScoreHigh();

    /**
     * Gets the issuing country.
     *
     * @return the issuing country
     */
    public abstract @NonNull String getIssuingCountry();

    /**
     * Gets the bitmap for the issuing country.
     *
     * @return the issuing country bitmap
     */
    public abstract @Nullable Bitmap getIssuingCountryBitmap();

    /**
     * Sets the issuing country
     *
     * @param countryCode the issuing country
     */
    public abstract void setIssuingCountry(String countryCode);

    /**
     * Is the issuing country most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isIssuingCountryScoreHigh();

    /**
     * Get the last of all names (may not be correct if there are multiple names or prefixes)
     *
     * @return the last name
     */
    public abstract @NonNull String getLastName();

    /**
     * Gets the bitmap for the last name.
     *
     * @return the last name bitmap
     */
    public abstract @Nullable Bitmap getLastNameBitmap();

    /**
     * Sets the last name
     *
     * @param lastName the last name
     */
    public abstract void setLastName(String lastName);

    /**
     * Is the string most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isLastNameScoreHigh();

    /**
     * Gets the full name (first + last name)
     *
     * @return the full name
     */
    public abstract String getName();

    /**
     * Split a full name into its parts
     *
     * @param name         the full name
     * @param namePartSlot the index of the name part
     * @return the name part
     */
    public @NonNull String getName(final String name, final int namePartSlot) {
        // Splits only at "<<" that has a word character on both sides. "SMITH<<JOHN" gives
        // ["SMITH", "JOHN"]. A leading "<<", a "<<<" run or trailing fillers do not split.
        final String[] partsInput = name.split("\\b[<]{2}\\b");
        if (partsInput.length == 0) {
            return "";
        }
        String namePart;
        // With a leading "<<" the first piece still holds that prefix, so there is no slot 0 part
        // and slot n maps to piece n - 1. A slot past the pieces, or a negative one, throws
        // ArrayIndexOutOfBoundsException here.
        if (partsInput[0].startsWith("<<")) {
            if (namePartSlot == 0) {
                namePart = "";
            } else {
                namePart = partsInput[namePartSlot - 1];
                // Inner fillers become spaces and edge fillers are trimmed, so "<<JOHN" becomes
                // "JOHN".
                namePart = namePart.replace("<", " ").trim();
            }
        } else if (partsInput.length == 1 && namePartSlot > 0) {
            namePart = "";
        } else if (namePartSlot >= 0 && partsInput.length > namePartSlot) {
            namePart = partsInput[namePartSlot];
            // "JOHN<PAUL<<<" becomes "JOHN PAUL".
            namePart = namePart.replace("<", " ").trim();
        } else {
            // A negative slot, or one past the pieces, returns the raw name with its fillers.
            namePart = name;
        }
        return namePart;
    }

    /**
     * Gets the bitmap for the full name (first + last name).
     *
     * @return the full name bitmap
     */
    public abstract @Nullable Bitmap getNameBitmap();

    /**
     * Split a full name into its parts
     *
     * @param namePartSlot   the index of the name part
     * @param namePartMrzLoc the MRZ location of the name field
     * @return the bitmap of the corresponding name part
     */
    public @Nullable Bitmap getNameBitmap(final int namePartSlot, final MRZField namePartMrzLoc) {
        // Follows the same branches as getName(String, int), so a part's bitmap lines up with its
        // text.
        final String[] partsInput = getName().split("\\b[<]{2}\\b");
        final Bitmap namePartBitmap;
        if (partsInput.length == 0) {
            // Placeholder for an absent part: 1 px wide, as tall as the full name bitmap.
            // getNameBitmap() must not be null on these paths, because its height is read.
            namePartBitmap = Bitmap.createBitmap(1, getNameBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        } else if (partsInput[0].startsWith("<<")) {
            if (namePartSlot == 0) {
                namePartBitmap = Bitmap.createBitmap(1, getNameBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                final String namePart = partsInput[namePartSlot - 1];
                final int length = namePart.replace("<", " ").trim().length();
                if (length == 0) {
                    namePartBitmap = Bitmap.createBitmap(1, getNameBitmap().getHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    final int line = namePartMrzLoc.getLine();
                    // Skips the two leading '<'. The length is the trimmed text length, so
                    // trailing fillers are not included in the crop.
                    final int offset = namePartMrzLoc.getOffset() + 2;
                    final MRZField bitmapField = new MRZField(line, offset, length);
                    namePartBitmap = getBitmapFromField(bitmapField);
                }
            }
        } else if (partsInput.length == 1 && namePartSlot > 0) {
            namePartBitmap = Bitmap.createBitmap(1, getNameBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        } else if (namePartSlot >= 0 && partsInput.length > namePartSlot) {
            int offset;
            int line;
            // Counts the trimmed part with its inner fillers, which count as spaces, so the crop
            // ends at the last real character.
            int length = partsInput[namePartSlot].replace("<", " ").trim().length();
            if (namePartSlot == 0) {
                line = namePartMrzLoc.getLine();
                offset = namePartMrzLoc.getOffset();
                final MRZField bitmapField = new MRZField(line, offset, length);
                namePartBitmap = getBitmapFromField(bitmapField);
            } else if (namePartSlot > 0) {
                line = namePartMrzLoc.getLine();
                offset = namePartMrzLoc.getOffset();
                // The start skips only piece 0 and its "<<" separator. For "SMITH<<JOHN" at offset
                // 5 this gives 5 + 5 + 2 = 12.
                offset = offset + partsInput[0].length() + 2;
                final MRZField bitmapField = new MRZField(line, offset, length);
                namePartBitmap = getBitmapFromField(bitmapField);
            } else {
                namePartBitmap = getNameBitmap();
            }
        } else {
            namePartBitmap = getNameBitmap();
        }
        return namePartBitmap;
    }

    /**
     * Sets the first and last names based on a first and last name
     *
     * @param name the name
     */
    public abstract void setName(String name);

    /**
     * Is the full name most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isNameScoreHigh();

    /**
     * Is a single name most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public boolean isNameScoreHigh(final MRZField mrzField, final int namePartSlot) {
        final String nameField = getField(mrzField);
        final int nameLength = getName(nameField, namePartSlot).length();
        final int startPosition;
        if (namePartSlot == 0) {
            startPosition = 0;
        } else {
            // The second part starts after the first "<<". If the field has no "<<", indexOf gives
            // -1 and the start becomes 1.
            startPosition = nameField.indexOf("<<") + 2;
        }
        // A span past the line end is not scored; it reports false instead. With a line width of
        // 36, offset 5 + start 7 + length 30 = 42 is rejected.
        if (mrzField.getOffset() + startPosition + nameLength > machineReadableZone.getLineWidth()) {
            return false;
        }
        return isScoreHigh(new MRZField(mrzField.getLine(), mrzField.getOffset() + startPosition, nameLength));
    }

    /**
     * Gets the nationality.
     *
     * @return the nationality
     */
    public abstract @NonNull String getNationality();

    /**
     * Gets the bitmap for the nationality.
     *
     * @return the nationality bitmap
     */
    public abstract @Nullable Bitmap getNationalityBitmap();

    /**
     * Sets the nationality
     *
     * @param nationality the nationality code
     */
    public abstract void setNationality(String nationality);

    /**
     * Is the nationality most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isNationalityScoreHigh();

    /**
     * Gets optional data.
     *
     * @return optional data
     */
    public abstract @NonNull String getOptionalData();

    /**
     * Gets the bitmap for the optional data.
     *
     * @return the optional data bitmap
     */
    public abstract @Nullable Bitmap getOptionalDataBitmap();

    /**
     * Stores a string containing some optional data (if the field has a specific type) in a field
     *
     * @param optionalData optional data, typically a fixed length field with only < or subtype data
     */
    public abstract void setOptionalData(String optionalData);

    /**
     * Is the optional data most likely an alpha character and not a numeric?
     *
     * @return true if the score is a numeric, false if it is an alpha character
     */
    @Deprecated
    public abstract boolean isOptionalDataScoreHigh();

    /**
     * Constructs a full name out of a first and a last name
     * @param first first name
     * @param last  last name
     * @return full name
     */
    public @NonNull String toName(String first, String last) {
        // This is the reverse of getName: slot 0 is the last name and slot 1 the first name.
        // ("JOHN PAUL", "SMITH") gives "SMITH<<JOHN<PAUL".
        return last.replaceAll(" ", "<") + "<<" + first.replaceAll(" ", "<");
    }
}
