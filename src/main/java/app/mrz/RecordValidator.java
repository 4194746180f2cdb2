/*
 * Converts parsed data group files into flat report records. These hold image size and MIME type;
 * LDS version and tag list; presence flags for personal details plus an eleven-proof check of the
 * value under tag 0x80; a per-position match string between a DG12 description and reference text;
 * and MRZ presence flags, birth year and issue and expiry dates. Each method builds a new record
 * and returns EMPTY only for a null input file. Fields that cannot be read are left unset rather
 * than dropping the record. Holder wires one shared instance to the shared DataUtils and
 * MrzCharsetChecker.
 */
package app.mrz;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lds.ComFile;
import lds.DG11File;
import lds.DG12File;
import lds.DG1File;
import lds.ImageFile;
import lds.MrzInfo;
import edl.model.CommonFileData;
import edl.model.ImageData;
import edl.model.MrzData;
import edl.model.PersonalDetailsFlags;
import edl.model.SecurityAttributes;

public final class RecordValidator {

    public final DataUtils utils;
    public final MrzCharsetChecker charChecker;

    public RecordValidator(final DataUtils utils, final MrzCharsetChecker charChecker) {

        this.utils = utils;
        this.charChecker = charChecker;
    }

    public static final class Holder {
        public static final RecordValidator INSTANCE = new RecordValidator(DataUtils.Holder.INSTANCE, MrzCharsetChecker.Holder.INSTANCE);
    }

    public static OptionalObject toDataGroup(final ImageFile datagroup) {

        final ImageData record = new ImageData();
        final OptionalObject res;
        if (datagroup == null) {
            res = OptionalObject.EMPTY;
        } else {
            final byte[] imgBytes = datagroup.imageBytes;
            // Only the byte count is recorded. A null array leaves the length unset, but the MIME
            // type is still copied.
            if (imgBytes != null) record.setImageLength(imgBytes.length);

            final String mimeType = datagroup.mimeType;
            record.setMimeType(mimeType);

            res = new OptionalObject<>(record);
        }

        return res;
    }

    public final OptionalObject<CommonFileData> toNameRecord(final ComFile comdg) {

        final CommonFileData record = new CommonFileData();
        final OptionalObject res;
        if (comdg == null) {
            res = OptionalObject.EMPTY;
        } else {
            final int major = comdg.majorVersion;
            final int minor = comdg.minorVersion;
            // Joined with a dot, so major 1 and minor 7 give "1.7".
            final String version = major + "." + minor;
            record.setLDSVersion(version);

            final List<Integer> codes = comdg.tagList;
            // A null tag list gives null text. Otherwise DataUtils.join separates the entries with
            // ", ".
            final String codeText = (String) (codes == null ? OptionalObject.EMPTY
                    : DataUtils.join(", ", codes.toArray())).getOrNull();
            record.setTagList(codeText);

            res = new OptionalObject<>(record);
        }

        return res;
    }

    public final OptionalObject<PersonalDetailsFlags> toDocumentRecord(final DG11File dg) {

        final PersonalDetailsFlags record = new PersonalDetailsFlags();
        final OptionalObject res;
        if (dg == null) {
            res = OptionalObject.EMPTY;
        } else {
            // Copied into a TreeMap keyed by tag number, and each field below is read from it by
            // tag.
            final Map<Integer, String> tags = new TreeMap<Integer, String>(dg.fields);

            final String bsn = tags.get(0x80);
            // Presence uses DataUtils.isNullOrEmpty, while the proof check below runs on any
            // non-null value, blank text included.
            final boolean hasBSN = !DataUtils.isNullOrEmpty(bsn);
            record.setBsnPresent(hasBSN);

            final OptionalBoolean proofState;
            if (bsn == null) {
                proofState = OptionalBoolean.EMPTY;
            } else {
                String bsnStr = bsn.trim();
                final int length = bsnStr.length();
                // Only values of 8 or 9 characters after trimming are checked; other lengths leave
                // the proof unknown rather than false.
                if (length < 0x08 || length > 0x09) {
                    proofState = OptionalBoolean.EMPTY;
                } else {
                    // An 8-character value is left-padded with 0, so the weights always line up
                    // over nine digits.
                    if (length == 0x08) bsnStr = "0" + bsnStr;

                    OptionalInt i;
                    try {
                        // parseInt rejects non-numeric text, which leaves the proof unknown. Nine
                        // digits always fit in an int.
                        i = new OptionalInt(Integer.parseInt(bsnStr));
                    } catch (NumberFormatException e) {
                        i = OptionalInt.EMPTY;
                    }

                    if (!i.present) {
                        proofState = OptionalBoolean.EMPTY;
                    } else {
                        // eleven-proof: weights 9..2 over the first eight digits, minus the check digit
                        final int limit = 0x08;
                        int sum = 0x00;
                        for (int k = 0x00, idx = 0x09; k < limit; k += 0x01, idx -= 0x01) {
                            final char c = bsnStr.charAt(k);
                            sum += idx * Character.getNumericValue(c);
                        }

                        final int check = Character.getNumericValue(bsnStr.charAt(0x08));
                        // For 123456782 the weighted sum is 9+16+21+24+25+24+21+16 = 156.
                        // Subtracting the check digit 2 gives 154, which is 14 × 11, so the value
                        // passes.
                        final boolean dividesEleven = ((sum - check) % 11) == 0;

                        proofState = OptionalBoolean.of(dividesEleven);
                    }
                }
            }
            final Boolean isProofed = proofState.getValue();
            record.setBsnIsElevenProof(isProofed);

            // The remaining tags only get presence flags; their values are not stored in the
            // record.
            final String nationality = tags.get(0x81);
            record.setNationalityPresent(!DataUtils.isNullOrEmpty(nationality));

            final String birthPlace = tags.get(0x87);
            record.setPlaceOfBirthPresent(!DataUtils.isNullOrEmpty(birthPlace));

            final String gender = tags.get(0x82);
            record.setGenderPresent(!DataUtils.isNullOrEmpty(gender));

            final String nameGBA = tags.get(0x85);
            record.setNameGBAPresent(!DataUtils.isNullOrEmpty(nameGBA));

            final String firstNameGBA = tags.get(0x86);
            record.setFirstNameGBAExists(!DataUtils.isNullOrEmpty(firstNameGBA));

            final String firstNameICAO = tags.get(0x84);
            record.setFirstNameICAOPresent(!DataUtils.isNullOrEmpty(firstNameICAO));

            res = new OptionalObject<>(record);
        }

        return res;
    }

    /**
     * referenceData may be null. That skips the match string, but the method and description
     * length are still recorded.
     */
    public final OptionalObject<SecurityAttributes> toCheckedRecord(final DG12File dg
            , final String referenceData) {

        final SecurityAttributes record = new SecurityAttributes();
        final OptionalObject res;
        if (dg == null) {
            res = OptionalObject.EMPTY;
        } else {
            final String method = dg.getMethodName();
            record.setMethod(method);

            String saiData = dg.getDescriptionWithType();
            if (saiData != null) {
                // Newlines are removed before trimming, so saiLength counts the description as a
                // single line.
                saiData = saiData.replace("\n", "").trim();
                final int saiLength = saiData.length();
                record.setSaiLength(saiLength);

                if (referenceData != null) {
                    String referenceDataTrim = referenceData.replace("\n", "").trim();
                    // The bit string is built only when the cleaned reference text has the same
                    // length as the description; otherwise it stays unset.
                    if (referenceDataTrim.length() == saiLength) {
                        int[] refCps = (int[]) MrzCharsetChecker.toCodePoints(referenceDataTrim).getOrThrow();
                        int[] saiCps = (int[]) MrzCharsetChecker.toCodePoints(saiData).getOrThrow();
                        StringBuilder sb = new StringBuilder(refCps.length);
                        // Writes 1 where the code points match and 0 where they differ, so
                        // reference "ABC" against "ABD" gives "110".
                        for (int i = 0x00; i < saiCps.length; i += 0x01) {
                            boolean pass = refCps[i] == saiCps[i];
                            int flag = pass ? 0x01 : 0x00;
                            sb.append(flag);
                        }

                        String res_ = sb.toString();
                        record.setSaiBitString(res_);
                    }
                }
            }

            res = new OptionalObject<>(record);
        }

        return res;
    }

    public final OptionalObject<MrzData> toPersonRecord(final DG1File dg) {

        final MrzData record = new MrzData();
        final OptionalObject res;
        if (dg == null) {
            res = OptionalObject.EMPTY;
        } else {
            final String chip = dg.chipIdentifier;
            record.setChipIdentifier(chip);

            final MrzInfo mrz;
            mrz = dg.mrzInfo;
            if (mrz == null) {
                // Without MRZ info only the chip identifier is filled in, and the record is still
                // returned as present.
                res = new OptionalObject<>(record);
            } else {
                final String countryCode = mrz.countryCode;
                record.setCountryCode(countryCode);

                final String birthplace = mrz.birthPlace;
                final boolean birthplaceExists = !DataUtils.isNullOrEmpty(birthplace);
                record.setBirthPlaceExists(birthplaceExists);

                final String docNum1 = mrz.documentNumber;
                final boolean docNumExists1 = !DataUtils.isNullOrEmpty(docNum1);
                record.setDocumentNumberExists(docNumExists1);

                final String givenNames = mrz.givenNames;
                final boolean givenNamesExists = !DataUtils.isNullOrEmpty(givenNames);
                record.setGivenNamesExists(givenNamesExists);

                final String lastName = mrz.lastName;
                final boolean lastNameExists = !DataUtils.isNullOrEmpty(lastName);
                record.setLastNameExists(lastNameExists);

                final OptionalInt yearOfBirthOpt;
                final Date birthDate = mrz.dateOfBirth;
                if (birthDate == null) {
                    yearOfBirthOpt = OptionalInt.EMPTY;
                } else {
                    final long timestamp = birthDate.getTime();
                    // The year is read in the UTC zone taken from DataUtils, so it does not depend
                    // on the default time zone.
                    final Calendar calendar = Calendar.getInstance(DataUtils.UTC);
                    calendar.setTimeInMillis(timestamp);
                    final int year = calendar.get(Calendar.YEAR);


                    yearOfBirthOpt = new OptionalInt(year);
                }

                // A missing birth date becomes null here, so the year is set to null rather than
                // to a number.
                final Integer yearOfBirth = yearOfBirthOpt.present ? Integer.valueOf(yearOfBirthOpt.value) : null;
                record.setYearOfBirth(yearOfBirth);

                final String issuer = mrz.issuer;
                record.setIssuer(issuer);

                final String expiry = mrz.dateOfExpiry;
                // Parsed as day, month and four-digit year. A value that parseCalendar cannot read
                // leaves the expiry unset.
                final OptionalObject<Calendar> expiryOpt = DataUtils.parseCalendar(expiry
                        , "ddMMyyyy");
                if (expiryOpt.isPresent()) {
                    final Calendar cal = expiryOpt.getOrThrow();
                    final long millis = cal.getTimeInMillis();
                    record.setDateOfExpiry(millis);
                }

                final String issue = mrz.dateOfIssue;
                final OptionalObject<Calendar> issueOpt = DataUtils.parseCalendar(issue
                        , "ddMMyyyy");
                // The issue date follows the same rule and is also stored as epoch milliseconds.
                if (issueOpt.isPresent()) {
                    final Calendar cal = issueOpt.getOrThrow();
                    final long millis = cal.getTimeInMillis();
                    record.setDateOfIssue(millis);
                }

                res = new OptionalObject<>(record);
            }
        }

        return res;
    }
}
