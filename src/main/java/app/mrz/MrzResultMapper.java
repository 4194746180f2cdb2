/*
 * Converts parsed chip data groups and MRZ records into report builders (ListBuilder, Dg14, Dg15,
 * HeaderBuilder, DetailsBuilder, Dg12, Dg2FaceData) and fills a caller-supplied Dg1MrzData in
 * place. Each map method returns OptionalObject.EMPTY for a null input and otherwise returns a
 * builder wrapped in OptionalObject, so callers test for presence rather than for null. For most
 * text fields the builders receive presence flags, lengths, counts and character-class statistics
 * rather than the text itself; fillReport and mapRecord also copy a few values verbatim. The
 * static methods need no state, while mapDetails and fillReport use the injected support and
 * queries helpers, and mapDetails can cross-check its input against the MRZ held by a second
 * record.
 */
package app.mrz;

import id.s;

import java.security.Key;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import net.sf.scuba.data.Gender;

import nl.galtatia.logging.data.StringCharacteristics;

import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.icao.MRZInfo;

import app.passport.DetailsBuilder;
import app.passport.Dg12;
import app.passport.Dg14;
import app.passport.Dg15;
import app.passport.Dg1MrzData;
import app.passport.Dg2FaceData;
import app.passport.HeaderBuilder;
import app.passport.ListBuilder;

/**
 * Maps document data groups to report objects.
 */
public final class MrzResultMapper {
    /**
     * Shared mapper built from the holder instances of DataUtils and MrzCharsetChecker; the JVM
     * creates it when Instances is first initialized, not when MrzResultMapper itself is loaded.
     */
    public static final class Instances {
        public static final MrzResultMapper INSTANCE = new MrzResultMapper(
                DataUtils.Holder.INSTANCE,
                MrzCharsetChecker.Holder.INSTANCE
        );
    }

    /**
     * Provides analyze(), which mapDetails uses to turn each text field into
     * StringCharacteristics.
     */
    public final DataUtils support;
    /**
     * Provides blockNames(), which fillReport uses for the surname and given-name code points;
     * every other MrzCharsetChecker call in this class is static.
     */
    public final MrzCharsetChecker queries;

    /**
     * Creates the mapper.
     *
     * @param support the injected {@link DataUtils}. Should not be {@code null}.
     * @param queries the injected {@link MrzCharsetChecker}. Should not be {@code null}.
     */
    public MrzResultMapper(
            final DataUtils support,
            final MrzCharsetChecker queries
    ) {
        // Both checks run before any assignment, so a constructed mapper always holds non-null
        // helpers and the instance methods use them without further checks.
        if (support == null) throw new NullPointerException("ProjectSupport should not be null");
        if (queries == null) throw new NullPointerException("CodePointQueries should not be null");

        this.support = support;
        this.queries = queries;
    }

    /**
     * Records only whether groupRecord.g has any elements; the elements themselves are not passed
     * to the builder. When groupRecord is non-null, groupRecord.g must be non-null too, because
     * the ArrayList copy constructor throws NullPointerException on a null collection.
     */
    public static OptionalObject mapList(final jd.j groupRecord) {
        final ListBuilder listBuilder = new ListBuilder();
        if (groupRecord != null) {
            final ArrayList<Object> listData = new ArrayList<>(groupRecord.g);
            listBuilder.setHasEntries(!listData.isEmpty());
            return new OptionalObject<>(listBuilder);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Collects, from the security infos of dataGroup14, the c() value of every element that is a
     * PACEInfo, and stores them together with the raw file bytes. A null set, an empty set, or a
     * set with no PACEInfo element each yields an empty array, so setPaceProtocols never receives
     * null.
     */
    public static OptionalObject mapPaceProtocols(final byte[] file, final jd.d_2 dataGroup14) {
        final Dg14 dg14 = new Dg14();
        if (dataGroup14 != null) {
            dg14.setFile(file);

            final HashSet<s> securityInfos = dataGroup14.f;
            final String[] paceProtocols;
            if (securityInfos == null) {
                paceProtocols = new String[0];
            } else if (securityInfos.isEmpty()) {
                paceProtocols = new String[0];
            } else {
                final ArrayList<Object> securityProtocols = new ArrayList<>();
                // HashSet iteration order is unspecified, so the order of protocols in the
                // resulting array may differ between runs and should not be relied on.
                for (final s securityInfo : securityInfos) {
                    if (securityInfo instanceof PACEInfo) {
                        securityProtocols.add(securityInfo.c());
                    }
                }
                if (securityProtocols.isEmpty()) {
                    paceProtocols = new String[0];
                } else {
                    // Each c() result must be a String: the list is typed Object, and toArray into
                    // a String[] throws ArrayStoreException for an element of any other type.
                    paceProtocols = securityProtocols.toArray(new String[securityProtocols.size()]);
                }
            }
            dg14.setPaceProtocols(paceProtocols);

            return new OptionalObject<>(dg14);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Stores the raw file bytes and the algorithm name of keyRecord.f. A null key gives an empty
     * algorithm string rather than null, and a null keyRecord returns EMPTY without storing the
     * file.
     */
    public static OptionalObject mapKeyAlgorithm(final byte[] file, final jd.e_2 keyRecord) {
        final Dg15 dg15 = new Dg15();
        if (keyRecord != null) {
            dg15.setFile(file);

            final Key key = keyRecord.f;
            final String algorithm = key != null ? key.getAlgorithm() : "";
            dg15.setPublicKeyAlgorithm(algorithm);

            return new OptionalObject<>(dg15);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Copies the data group length and presence values from comFile, then renders its tag list as
     * decimal strings joined by DataUtils.join with ", " as the separator.
     */
    public final OptionalObject<HeaderBuilder> mapHeader(final jd.a comFile) {
        final HeaderBuilder header = new HeaderBuilder();
        if (comFile != null) {
            header.setLengthOfDataGroups(comFile.f());
            header.setDataGroupsPresent(comFile.h());
            // g() must not return null, since its length is read directly. An empty array skips
            // the join and hands EMPTY to the orNull() call below.
            final int[] dataGroupTagList = comFile.g();

            final OptionalObject dataGroupTagsOpt;
            if (dataGroupTagList.length == 0) {
                dataGroupTagsOpt = OptionalObject.EMPTY;
            } else {
                final ArrayList<String> dataGroupTags = new ArrayList<>(dataGroupTagList.length);
                // Integer.toString renders plain decimal, so tag 97 becomes "97", not a hex form.
                for (final int tag : dataGroupTagList) {
                    dataGroupTags.add(Integer.toString(tag));
                }
                dataGroupTagsOpt = dataGroupTags.isEmpty()
                        ? OptionalObject.EMPTY
                        : DataUtils.join(", ", dataGroupTags.toArray());
            }
            header.setDataGroupTags(
                    (String) dataGroupTagsOpt.orNull()
            );

            return new OptionalObject<>(header);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Returns true for null, for the empty string, and when MRZInfo.c reports true with an empty
     * first argument; fillReport uses it for the optional detail fields, the final check field and
     * the normalized date of birth.
     */
    public static boolean isBlank(final String line) {
        return line == null || line.isEmpty() || MRZInfo.c("", line);
    }

    /**
     * Creates a {@link DetailsBuilder} from the given data.
     *
     * @param data   the data group for mapping.
     * @param holder the data group holding the MRZ, may be {@code null}.
     * @return an instance of {@link DetailsBuilder} or an {@link OptionalObject#EMPTY}.
     */
    public final OptionalObject<DetailsBuilder> mapDetails(final jd.b_2 data, final jd.f_2 holder) {
        // Every block below follows one pattern: a field is passed through support.analyze, and
        // each characteristic is copied to the matching setter, so the builder sees only flags,
        // lengths and word counts, never the field text. Fields are passed without a null check,
        // so analyze receives null for any field that is missing.
        final DetailsBuilder details = new DetailsBuilder();
        if (data != null) {
            final StringCharacteristics documentNumberCharacteristics = support.analyze(data.r);
            details.setDocumentNumberPresent(documentNumberCharacteristics.isPresent());
            details.setDocumentNumberContainsLetters(documentNumberCharacteristics.containsLetters());
            details.setDocumentNumberContainsLowercase(documentNumberCharacteristics.containsLowercase());
            details.setDocumentNumberContainsUppercase(documentNumberCharacteristics.containsUppercase());
            details.setDocumentNumberContainsSpaces(documentNumberCharacteristics.containsSpaces());
            details.setDocumentNumberContainsDigits(documentNumberCharacteristics.containsDigits());
            details.setDocumentNumberContainsFillers(documentNumberCharacteristics.containsFillers());
            details.setDocumentNumberContainsSpecialCharacters(documentNumberCharacteristics.containsSpecialCharacters());
            details.setDocumentNumberContainsNonAscii(documentNumberCharacteristics.containsNonAscii());
            details.setDocumentNumberLength(documentNumberCharacteristics.length());
            details.setDocumentNumberWordCount(documentNumberCharacteristics.wordCount());

            final StringCharacteristics firstNameCharacteristics = support.analyze(data.f);
            details.setFirstNamePresent(firstNameCharacteristics.isPresent());
            details.setFirstNameContainsLetters(firstNameCharacteristics.containsLetters());
            details.setFirstNameContainsLowercase(firstNameCharacteristics.containsLowercase());
            details.setFirstNameContainsUppercase(firstNameCharacteristics.containsUppercase());
            details.setFirstNameContainsSpaces(firstNameCharacteristics.containsSpaces());
            details.setFirstNameContainsDigits(firstNameCharacteristics.containsDigits());
            details.setFirstNameContainsFillers(firstNameCharacteristics.containsFillers());
            details.setFirstNameContainsSpecialCharacters(firstNameCharacteristics.containsSpecialCharacters());
            details.setFirstNameContainsNonAscii(firstNameCharacteristics.containsNonAscii());
            details.setFirstNameLength(firstNameCharacteristics.length());
            details.setFirstNameWordCount(firstNameCharacteristics.wordCount());
            // Only the first-name and secondary-name blocks also record hyphens and apostrophes;
            // the other fields skip these two characteristics.
            details.setFirstNameContainsHyphens(firstNameCharacteristics.containsHyphens());
            details.setFirstNameContainsApostrophes(firstNameCharacteristics.containsApostrophes());

            // Secondary ids are concatenated with no separator before analysis, so count and
            // length measure different things: a list ["AB", "CD"] gives count 2 from the list
            // size but length 4 from the joined text "ABCD". Word count is also taken from the
            // joined text. A null list or an absent join result sets only the present flag, to
            // false.
            final List<?> secondaryIdsRaw = data.k;
            if (secondaryIdsRaw != null) {
                final OptionalObject<String> secondaryIdsOpt = DataUtils.join("", secondaryIdsRaw.toArray(new Object[secondaryIdsRaw.size()]));
                if (secondaryIdsOpt.isPresent()) {
                    final StringCharacteristics secondaryIdsCharacteristics = support.analyze(secondaryIdsOpt.get());
                    details.setSecondaryIdsPresent(secondaryIdsCharacteristics.isPresent());
                    details.setSecondaryIdsContainsLetters(secondaryIdsCharacteristics.containsLetters());
                    details.setSecondaryIdsContainsLowercase(secondaryIdsCharacteristics.containsLowercase());
                    details.setSecondaryIdsContainsUppercase(secondaryIdsCharacteristics.containsUppercase());
                    details.setSecondaryIdsContainsSpaces(secondaryIdsCharacteristics.containsSpaces());
                    details.setSecondaryIdsContainsDigits(secondaryIdsCharacteristics.containsDigits());
                    details.setSecondaryIdsContainsFillers(secondaryIdsCharacteristics.containsFillers());
                    details.setSecondaryIdsContainsSpecialCharacters(secondaryIdsCharacteristics.containsSpecialCharacters());
                    details.setSecondaryIdsContainsNonAscii(secondaryIdsCharacteristics.containsNonAscii());
                    details.setSecondaryIdsCount(secondaryIdsRaw.size());
                    details.setSecondaryIdsLength(secondaryIdsCharacteristics.length());
                    details.setSecondaryIdsWordCount(secondaryIdsCharacteristics.wordCount());
                } else {
                    details.setSecondaryIdsPresent(Boolean.FALSE);
                }
            } else {
                details.setSecondaryIdsPresent(Boolean.FALSE);
            }

            // data.h is analyzed here as text only; the parsed date of birth further down comes
            // from a different field, data.i.
            final StringCharacteristics dateOfBirthCharacteristics = support.analyze(data.h);
            details.setDateOfBirthPresent(dateOfBirthCharacteristics.isPresent());
            details.setDateOfBirthContainsLetters(dateOfBirthCharacteristics.containsLetters());
            details.setDateOfBirthContainsLowercase(dateOfBirthCharacteristics.containsLowercase());
            details.setDateOfBirthContainsUppercase(dateOfBirthCharacteristics.containsUppercase());
            details.setDateOfBirthContainsSpaces(dateOfBirthCharacteristics.containsSpaces());
            details.setDateOfBirthContainsDigits(dateOfBirthCharacteristics.containsDigits());
            details.setDateOfBirthContainsFillers(dateOfBirthCharacteristics.containsFillers());
            details.setDateOfBirthContainsSpecialCharacters(dateOfBirthCharacteristics.containsSpecialCharacters());
            details.setDateOfBirthContainsNonAscii(dateOfBirthCharacteristics.containsNonAscii());
            details.setDateOfBirthLength(dateOfBirthCharacteristics.length());
            details.setDateOfBirthWordCount(dateOfBirthCharacteristics.wordCount());

            final StringCharacteristics personalNumberCharacteristics = support.analyze(data.o);
            details.setPersonalNumberPresent(personalNumberCharacteristics.isPresent());
            details.setPersonalNumberContainsLetters(personalNumberCharacteristics.containsLetters());
            details.setPersonalNumberContainsLowercase(personalNumberCharacteristics.containsLowercase());
            details.setPersonalNumberContainsUppercase(personalNumberCharacteristics.containsUppercase());
            details.setPersonalNumberContainsSpaces(personalNumberCharacteristics.containsSpaces());
            details.setPersonalNumberContainsDigits(personalNumberCharacteristics.containsDigits());
            details.setPersonalNumberContainsFillers(personalNumberCharacteristics.containsFillers());
            details.setPersonalNumberContainsSpecialCharacters(personalNumberCharacteristics.containsSpecialCharacters());
            details.setPersonalNumberContainsNonAscii(personalNumberCharacteristics.containsNonAscii());
            details.setPersonalNumberLength(personalNumberCharacteristics.length());
            details.setPersonalNumberWordCount(personalNumberCharacteristics.wordCount());

            // Handled like secondary ids: the list is concatenated without a separator, count
            // comes from the list size, and length and word count come from the joined text. A
            // null list sets the present flag to false.
            final List<?> secondaryPersonalNumbersRaw = data.j;
            if (secondaryPersonalNumbersRaw != null) {
                final OptionalObject<String> secondaryPersonalNumbersOpt = DataUtils.join("", secondaryPersonalNumbersRaw.toArray(new Object[secondaryPersonalNumbersRaw.size()]));
                if (secondaryPersonalNumbersOpt.isPresent()) {
                    final StringCharacteristics secondaryPersonalNumbersCharacteristics = support.analyze(secondaryPersonalNumbersOpt.get());
                    details.setSecondaryPersonalNumbersPresent(secondaryPersonalNumbersCharacteristics.isPresent());
                    details.setSecondaryPersonalNumbersContainsLetters(secondaryPersonalNumbersCharacteristics.containsLetters());
                    details.setSecondaryPersonalNumbersContainsLowercase(secondaryPersonalNumbersCharacteristics.containsLowercase());
                    details.setSecondaryPersonalNumbersContainsUppercase(secondaryPersonalNumbersCharacteristics.containsUppercase());
                    details.setSecondaryPersonalNumbersContainsSpaces(secondaryPersonalNumbersCharacteristics.containsSpaces());
                    details.setSecondaryPersonalNumbersContainsDigits(secondaryPersonalNumbersCharacteristics.containsDigits());
                    details.setSecondaryPersonalNumbersContainsFillers(secondaryPersonalNumbersCharacteristics.containsFillers());
                    details.setSecondaryPersonalNumbersContainsSpecialCharacters(secondaryPersonalNumbersCharacteristics.containsSpecialCharacters());
                    details.setSecondaryPersonalNumbersContainsNonAscii(secondaryPersonalNumbersCharacteristics.containsNonAscii());
                    details.setSecondaryPersonalNumbersCount(secondaryPersonalNumbersRaw.size());
                    details.setSecondaryPersonalNumbersLength(secondaryPersonalNumbersCharacteristics.length());
                    details.setSecondaryPersonalNumbersWordCount(secondaryPersonalNumbersCharacteristics.wordCount());
                }
            } else {
                details.setSecondaryPersonalNumbersPresent(Boolean.FALSE);
            }

            final StringCharacteristics nationalityCharacteristics = support.analyze(data.m);
            details.setNationalityPresent(nationalityCharacteristics.isPresent());
            details.setNationalityContainsLetters(nationalityCharacteristics.containsLetters());
            details.setNationalityContainsLowercase(nationalityCharacteristics.containsLowercase());
            details.setNationalityContainsUppercase(nationalityCharacteristics.containsUppercase());
            details.setNationalityContainsSpaces(nationalityCharacteristics.containsSpaces());
            details.setNationalityContainsDigits(nationalityCharacteristics.containsDigits());
            details.setNationalityContainsFillers(nationalityCharacteristics.containsFillers());
            details.setNationalityContainsSpecialCharacters(nationalityCharacteristics.containsSpecialCharacters());
            details.setNationalityContainsNonAscii(nationalityCharacteristics.containsNonAscii());
            details.setNationalityLength(nationalityCharacteristics.length());
            details.setNationalityWordCount(nationalityCharacteristics.wordCount());

            // Only the presence of the additional bytes is recorded; a non-null zero-length array
            // counts as absent.
            final byte[] additionalRaw = data.p;
            details.setAdditionalPresent(additionalRaw != null
                    && additionalRaw.length > 0);

            final StringCharacteristics issuingAuthorityCharacteristics = support.analyze(data.l);
            details.setIssuingAuthorityPresent(issuingAuthorityCharacteristics.isPresent());
            details.setIssuingAuthorityContainsLetters(issuingAuthorityCharacteristics.containsLetters());
            details.setIssuingAuthorityContainsLowercase(issuingAuthorityCharacteristics.containsLowercase());
            details.setIssuingAuthorityContainsUppercase(issuingAuthorityCharacteristics.containsUppercase());
            details.setIssuingAuthorityContainsSpaces(issuingAuthorityCharacteristics.containsSpaces());
            details.setIssuingAuthorityContainsDigits(issuingAuthorityCharacteristics.containsDigits());
            details.setIssuingAuthorityContainsFillers(issuingAuthorityCharacteristics.containsFillers());
            details.setIssuingAuthorityContainsSpecialCharacters(issuingAuthorityCharacteristics.containsSpecialCharacters());
            details.setIssuingAuthorityContainsNonAscii(issuingAuthorityCharacteristics.containsNonAscii());
            details.setIssuingAuthorityLength(issuingAuthorityCharacteristics.length());
            details.setIssuingAuthorityWordCount(issuingAuthorityCharacteristics.wordCount());

            final StringCharacteristics nameCharacteristics = support.analyze(data.n);
            details.setNamePresent(nameCharacteristics.isPresent());
            details.setNameContainsLetters(nameCharacteristics.containsLetters());
            details.setNameContainsLowercase(nameCharacteristics.containsLowercase());
            details.setNameContainsUppercase(nameCharacteristics.containsUppercase());
            details.setNameContainsSpaces(nameCharacteristics.containsSpaces());
            details.setNameContainsDigits(nameCharacteristics.containsDigits());
            details.setNameContainsFillers(nameCharacteristics.containsFillers());
            details.setNameContainsSpecialCharacters(nameCharacteristics.containsSpecialCharacters());
            details.setNameContainsNonAscii(nameCharacteristics.containsNonAscii());
            details.setNameLength(nameCharacteristics.length());
            details.setNameWordCount(nameCharacteristics.wordCount());

            // data.f() is read without a null check, so it must return a list. An empty list or an
            // absent join result sets the secondary-names flag to false. The same list is joined
            // again for the MRZ cross-check below.
            final List<?> secondaryNamesRaw = data.f();
            if (!secondaryNamesRaw.isEmpty()) {
                final OptionalObject<String> secondaryNamesOpt = DataUtils.join("", secondaryNamesRaw.toArray(new Object[secondaryNamesRaw.size()]));
                if (secondaryNamesOpt.isPresent()) {
                    final StringCharacteristics secondaryNamesCharacteristics = support.analyze(secondaryNamesOpt.get());
                    details.setSecondaryNamesPresent(secondaryNamesCharacteristics.isPresent());
                    details.setSecondaryNamesContainsLetters(secondaryNamesCharacteristics.containsLetters());
                    details.setSecondaryNamesContainsLowercase(secondaryNamesCharacteristics.containsLowercase());
                    details.setSecondaryNamesContainsUppercase(secondaryNamesCharacteristics.containsUppercase());
                    details.setSecondaryNamesContainsSpaces(secondaryNamesCharacteristics.containsSpaces());
                    details.setSecondaryNamesContainsDigits(secondaryNamesCharacteristics.containsDigits());
                    details.setSecondaryNamesContainsFillers(secondaryNamesCharacteristics.containsFillers());
                    details.setSecondaryNamesContainsSpecialCharacters(secondaryNamesCharacteristics.containsSpecialCharacters());
                    details.setSecondaryNamesContainsNonAscii(secondaryNamesCharacteristics.containsNonAscii());
                    details.setSecondaryNamesCount(secondaryNamesRaw.size());
                    details.setSecondaryNamesLength(secondaryNamesCharacteristics.length());
                    details.setSecondaryNamesWordCount(secondaryNamesCharacteristics.wordCount());
                    details.setSecondaryNamesContainsHyphens(secondaryNamesCharacteristics.containsHyphens());
                    details.setSecondaryNamesContainsApostrophes(secondaryNamesCharacteristics.containsApostrophes());
                } else {
                    details.setSecondaryNamesPresent(Boolean.FALSE);
                }
            } else {
                details.setSecondaryNamesPresent(Boolean.FALSE);
            }

            // Only the year of the parsed value is kept. An input that DataUtils.parseDate rejects
            // for the yyyyMMdd pattern sets the valid flag to false and leaves yearOfBirth unset.
            final OptionalObject<Calendar> dateOfBirthOpt = DataUtils.parseDate(
                    data.i,
                    "yyyyMMdd"
            );
            details.setFullDateOfBirthValid(dateOfBirthOpt.isPresent());
            if (dateOfBirthOpt.isPresent()) {
                final int yearOfBirth = dateOfBirthOpt.get().get(Calendar.YEAR);
                details.setYearOfBirth(yearOfBirth);
            }

            // The two flags separate three cases of data.q: null gives both false, an empty
            // collection gives present true and not-empty false, and a non-empty one gives both
            // true.
            details.setExtraEntriesNotEmpty(data.q != null
                    && !data.q.isEmpty());

            details.setExtraEntriesPresent(data.q != null);

            final List<Integer> typeOfTag = data.g();
            details.setTags(
                    (List) DataUtils.fillList(new ArrayList<>(), typeOfTag)
                            .orNull()
            );

            // The following does not contain any user-identifiable information
            if (holder != null) {
                // The cross-checks need both holder and its MRZInfo; if either is null, none of
                // the flags inside this block is set by this method.
                final MRZInfo mrzInfo = holder.f;
                if (mrzInfo != null) {
                    // Simple flags
                    final OptionalObject<String> rawSurnameOfficialOpt = MrzCharsetChecker.normalize(mrzInfo.f, false);
                    final OptionalObject<String> rawGivenNamesOfficialOpt = MrzCharsetChecker.normalize(mrzInfo.g, false);
                    final OptionalObject<String> rawDocumentNumberOfficialOpt = MrzCharsetChecker.normalize(mrzInfo.d(), true);
                    final OptionalObject<String> rawDateOfBirthRegionalOpt = MrzCharsetChecker.normalize(data.h, true);
                    final OptionalObject<String> rawIdsRegionalOpt = MrzCharsetChecker.normalize(data.f, false);

                    // The joined secondary-name list is not passed through normalize, so it is
                    // compared in its raw joined form against the normalized MRZ names.
                    final List<?> secondaryIdsOfficialRaw = data.f();
                    final OptionalObject<String> rawIdsOfficialOpt = DataUtils.join("", secondaryIdsOfficialRaw.toArray(new Object[secondaryIdsOfficialRaw.size()]));

                    // The first-name field is matched against the MRZ names in two strengths:
                    // startsWith needs the match at index 0, while contains accepts it anywhere.
                    // For example, a normalized text "ABCXYZ" against surname "ABC" sets both
                    // flags true, while "XYZABC" sets starts-with false and contains true.
                    if (rawIdsRegionalOpt.isPresent()) {
                        if (rawSurnameOfficialOpt.isPresent()) {
                            details.setFirstNameStartsWithSurname(rawIdsRegionalOpt.get().startsWith(rawSurnameOfficialOpt.get()));
                            details.setFirstNameContainsSurname(rawIdsRegionalOpt.get().contains(rawSurnameOfficialOpt.get()));
                        }
                        if (rawGivenNamesOfficialOpt.isPresent()) {
                            details.setFirstNameStartsWithGivenNames(rawIdsRegionalOpt.get().startsWith(rawGivenNamesOfficialOpt.get()));
                            details.setFirstNameContainsGivenNames(rawIdsRegionalOpt.get().contains(rawGivenNamesOfficialOpt.get()));
                        }
                    }

                    if (rawIdsOfficialOpt.isPresent()) {
                        if (rawSurnameOfficialOpt.isPresent()) {
                            details.setSecondaryNamesContainSurname(rawIdsOfficialOpt.get().contains(rawSurnameOfficialOpt.get()));
                        }
                        if (rawGivenNamesOfficialOpt.isPresent()) {
                            details.setSecondaryNamesContainGivenNames(rawIdsOfficialOpt.get().contains(rawGivenNamesOfficialOpt.get()));
                        }
                    }

                    // String.equals is case-sensitive and exact, so the flag is true only when the
                    // two normalized strings match character for character.
                    if (rawDateOfBirthRegionalOpt.isPresent() && rawDocumentNumberOfficialOpt.isPresent()) {
                        details.setDateOfBirthMatchesDocumentNumber(rawDocumentNumberOfficialOpt.get().equals(rawDateOfBirthRegionalOpt.get()));
                    }
                }
            }

            return new OptionalObject<>(details);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Reduces the record to presence flags, the issue year, tags, a formatted personalisation time
     * and the personalisation system text. A string counts as present when DataUtils.isNullOrEmpty
     * is false; a byte array or list counts as present only when it is non-null and non-empty.
     */
    public final OptionalObject<Dg12> mapRecord(final jd.c_2 record) {
        final Dg12 dg12 = new Dg12();
        if (record != null) {
            // A missing or unparsable issue date sets the present flag to false and leaves
            // yearOfIssue unset; the year itself is written further down, after the tags.
            final OptionalObject<Calendar> dateOfIssueOpt = DataUtils.parseDate(
                    record.g,
                    "yyyyMMdd"
            );
            dg12.setDateOfIssuePresent(dateOfIssueOpt.isPresent());

            final String authority = record.i;
            dg12.setIssuingAuthorityPresent(!DataUtils.isNullOrEmpty(authority));

            // The front image is taken from record.l and the back image from record.k; only their
            // presence is recorded, never the bytes.
            final byte[] frontImage = record.l;
            dg12.setFrontImagePresent(frontImage != null
                    && frontImage.length > 0);

            final byte[] backImage = record.k;
            dg12.setBackImagePresent(backImage != null
                    && backImage.length > 0);

            final String address = record.f;
            dg12.setAddressPresent(!DataUtils.isNullOrEmpty(address));

            final List<?> authorities = record.h;
            dg12.setAuthoritiesPresent(authorities != null
                    && !authorities.isEmpty());

            final List<Integer> typeOfTag = record.f();
            dg12.setTags(
                    (List) DataUtils.fillList(new ArrayList<>(), typeOfTag)
                            .orNull()
            );

            if (dateOfIssueOpt.isPresent()) {
                final int yearOfIssue = dateOfIssueOpt.get().get(Calendar.YEAR);
                dg12.setYearOfIssue(yearOfIssue);
            }

            final OptionalObject<Calendar> dateOfPersonalisationOpt = DataUtils.parseDate(
                    record.m,
                    "yyyyMMddHHmmss"
            );
            // A personalisation time is written only when it parses with yyyyMMddHHmmss and its
            // year is above 1880; otherwise setPersonalisationDateTime is never called. The value
            // is parsed a second time for formatting, and if that second parse were absent, the
            // setter would receive an empty string.
            if (dateOfPersonalisationOpt.isPresent()
                    && dateOfPersonalisationOpt.get().get(Calendar.YEAR) > 1880) {
                final OptionalObject<Calendar> dateOfPersonalisationCheckOpt = DataUtils.parseDate(
                        record.m,
                        "yyyyMMddHHmmss"
                );
                final String dateOfPersonalisationDateTime;
                if (!dateOfPersonalisationCheckOpt.isPresent()) {
                    dateOfPersonalisationDateTime = "";
                } else {
                    // A new SimpleDateFormat per call keeps the formatter, which is not
                    // thread-safe, out of shared state. The zone is forced to DataUtils.UTC, so
                    // the printed clock time and zone label do not depend on the JVM default zone,
                    // and SSS always prints three digits.
                    final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz");
                    format.setTimeZone(DataUtils.UTC);

                    dateOfPersonalisationDateTime = format.format(dateOfPersonalisationCheckOpt.get().getTime());
                }
                dg12.setPersonalisationDateTime(dateOfPersonalisationDateTime);
            }

            // The system text is copied verbatim and only when non-empty, so an empty value leaves
            // the field unset rather than storing "".
            final String personalisationSystem = record.n;
            if (!DataUtils.isNullOrEmpty(personalisationSystem)) {
                dg12.setPersonalisationSystem(personalisationSystem);
            }

            final String proof = record.j;
            dg12.setProofPresent(!DataUtils.isNullOrEmpty(proof));

            return new OptionalObject<>(dg12);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Builds one entry per face info from flags.g() through RecordBuilder.build, keeping only
     * present results in their original order; g() must return a non-null list. build is called
     * twice for each kept entry, once to test and once to fetch. When no entry survives, the
     * builder receives EMPTY.orNull() instead of an empty list.
     */
    public final OptionalObject<Dg2FaceData> mapFlags(final jd.g_2 flags) {
        final Dg2FaceData face = new Dg2FaceData();
        if (flags != null) {
            final ArrayList<kd.b_2> faceInfos = flags.g();
            final LinkedList<Object> faceData = new LinkedList<>();
            for (final kd.b_2 faceInfo : faceInfos) {
                if (RecordBuilder.build(faceInfo).isPresent()) {
                    final Object data = RecordBuilder.build(faceInfo).get();
                    faceData.add(data);
                }
            }
            final OptionalObject<List<Object>> faceDataOpt;
            if (faceData.isEmpty()) {
                faceDataOpt = OptionalObject.EMPTY;
            } else {
                faceDataOpt = new OptionalObject<List<Object>>(faceData);
            }
            final List<Object> faceDataRaw = faceDataOpt.orNull();
            face.setFaces((List) faceDataRaw);

            return new OptionalObject<>(face);
        } else {
            return OptionalObject.EMPTY;
        }
    }

    /**
     * Fills report with MRZ-related data.
     * Reads MRZ-related data from {@code data} and fills MRZ-related fields in {@code report}.
     *
     * @param data         a container for MRZ-related data.
     * @param report       a container for report.
     * @param documentSide the side the OCR text was read from, may be {@code null}.
     * @param ocr          the OCR text to compare with the MRZ, may be {@code null}.
     */
    public final void fillReport(
            final jd.f_2 data,
            final Dg1MrzData report,
            final DocumentSide documentSide,
            final String ocr
    ) {
        // If any of data, report or its MRZInfo is null, the method returns without writing
        // anything, so the report may be left entirely untouched.
        if (data == null) return;
        if (report == null) return;

        final MRZInfo mrzInfo = data.f;
        if (mrzInfo == null) return;

        // a holds the MRZ text from MRZInfo.toString() and b holds the OCR text. The whole
        // comparison block, including setMrzLength, is skipped when ocr is null.
        String a, b;
        a = mrzInfo.toString();
        b = ocr;
        if (a != null && b != null) {
            // Only line feeds are removed: a carriage return inside the text stays and counts as a
            // position, and trim strips characters up to U+0020 only at the ends.
            a = a.replace("\n", "");
            a = a.trim();

            b = b.replace("\n", "");
            b = b.trim();

            // The length is counted in UTF-16 chars, while the check below counts code points, so
            // for text with supplementary characters the two numbers differ.
            report.setMrzLength(a.length());

            String str = null;
            // A comparison string is built only when the trimmed OCR text is non-empty and has the
            // same number of code points as the flattened MRZ. Otherwise str stays null and null is written
            // to the target field. For example, MRZ "AB\nCD" becomes "ABCD", OCR "ABXD" gives
            // "1101".
            if (b.codePointCount(0, b.length()) == a.codePointCount(0, a.length()) && !b.isEmpty()) {
                // Both arrays have the same length because the code-point counts were checked
                // equal just above. aCp holds the OCR points and bCp holds the MRZ points; since
                // only equality at each index is tested, this order does not change the result.
                final int[] aCp = (int[]) MrzCharsetChecker.codePoints(b).get();
                final int[] bCp = (int[]) MrzCharsetChecker.codePoints(a).get();

                // One digit per position: 1 where both texts have the same code point, else 0
                final StringBuilder result = new StringBuilder(aCp.length);
                for (int i = 0; i < bCp.length; i++) {
                    final int compare;
                    if (aCp[i] == bCp[i]) {
                        compare = 1;
                    } else {
                        compare = 0;
                    }
                    final String appendix = Integer.toString(compare);
                    result.append(appendix);
                }
                str = result.toString();
            }

            // The result goes to the generic field when no side is given, and otherwise to the
            // field for that side. A null str is written too, so a length mismatch stores null in
            // the chosen field.
            if (documentSide == null) {
                report.setOcrComparison(str);
            } else {
                switch (documentSide) {
                    case FRONT:
                        report.setFrontOcrComparison(str);
                        break;
                    case BACK:
                        report.setBackOcrComparison(str);
                        break;
                    case CUSTOM:
                        report.setCustomOcrComparison(str);
                        break;
                }
            }
        }

        // The document code, document number and nationality are copied from MRZInfo unmodified,
        // with no cleaning or analysis.
        final String documentCode = mrzInfo.l;
        report.setDocumentCode(documentCode);

        final String documentNumber = mrzInfo.d;
        report.setDocumentNumber(documentNumber);

        final Gender gender = mrzInfo.k;
        // The three gender flags are computed independently: known comes from membership in
        // DataUtils.genders, and the other two from equals on the constant, so a null gender gives
        // false for both unknown and unspecified.
        final boolean isGenderKnown = DataUtils.genders.contains(gender);
        report.setGenderKnown(isGenderKnown);

        report.setGenderUnknown(Gender.UNKNOWN.equals(gender));

        report.setGenderUnspecified(Gender.UNSPECIFIED.equals(gender));

        // Produces a three-state value: empty when either MRZInfo.h or MRZInfo.e is null, and
        // otherwise true or false by exact String.equals; value() supplies the Boolean passed to
        // the setter.
        final OptionalBoolean isProperIssuingStateOpt;
        final String issuingState = mrzInfo.h;
        if (issuingState == null) {
            isProperIssuingStateOpt = OptionalBoolean.EMPTY;
        } else {
            final String countryCode = mrzInfo.e;
            if (countryCode == null) {
                isProperIssuingStateOpt = OptionalBoolean.EMPTY;
            } else {
                final boolean isStateProper = issuingState.equals(countryCode);
                isProperIssuingStateOpt = OptionalBoolean.of(isStateProper);
            }
        }
        final Boolean isProperIssuingState = isProperIssuingStateOpt.value();
        report.setIssuingStateMatchesNationality(isProperIssuingState);

        final String nationality = mrzInfo.e;
        report.setNationality(nationality);

        // Each of these flags is the negation of isBlank, so null, empty and any value that
        // isBlank accepts are all reported as not filled.
        final boolean isOptionalDetails1Filled = !isBlank(mrzInfo.h);
        report.setOptionalDetails1Filled(isOptionalDetails1Filled);

        final boolean isOptionalDetails2Filled = !isBlank(mrzInfo.q);
        report.setOptionalDetails2Filled(isOptionalDetails2Filled);

        final boolean isFinalCheckPassed = !isBlank(mrzInfo.r);
        report.setFinalCheckPresent(isFinalCheckPassed);

        // Identifiers
        final String surnamesRaw = mrzInfo.f;

        // MrzCharsetChecker.clean decides presence. When it yields nothing, the length, blocks and
        // labels are explicitly set to null, so values from an earlier fill of the same report are
        // replaced.
        final OptionalObject<String> surnamesOpt = MrzCharsetChecker.clean(surnamesRaw);
        if (!surnamesOpt.isPresent()) {
            report.setSurnamesPresent(false);
            report.setSurnamesLength(null);
            report.setSurnamesBlocks(null);
            report.setSurnamesLabels(null);
        } else {
            report.setSurnamesPresent(true);
            // Length counts the UTF-16 chars of the cleaned text, so a supplementary character
            // adds 2 here but only one entry to the code-point array below.
            report.setSurnamesLength(surnamesOpt.get().length());

            final int[] surnames = (int[]) MrzCharsetChecker.codePoints(surnamesOpt.get()).get();

            // Block names come from the injected queries and labels come from the static
            // codePointLabels. Both arrays are joined with "," and passed on through orNull, so a
            // missing array or join result reaches the setter as whatever orNull gives.
            final String[] surnamesBlocks = (String[]) queries.blockNames(surnames).orNull();
            final String surnamesValue = (String) DataUtils.join(",", surnamesBlocks).orNull();
            report.setSurnamesBlocks(surnamesValue);

            final String[] surnamesLogs = (String[]) MrzCharsetChecker.codePointLabels(surnames).orNull();
            final String surnamesLogValue = (String) DataUtils.join(",", surnamesLogs).orNull();
            report.setSurnamesLabels(surnamesLogValue);
        }

        // The same steps as for surnames, applied to the given-names field MRZInfo.g.
        final String namesRaw = mrzInfo.g;
        final OptionalObject<String> namesOpt = MrzCharsetChecker.clean(namesRaw);
        if (!namesOpt.isPresent()) {
            report.setNamesPresent(false);
            report.setNamesLength(null);
            report.setNamesBlocks(null);
            report.setNamesLabels(null);
        } else {
            report.setNamesPresent(true);
            report.setNamesLength(namesOpt.get().length());

            final int[] names = (int[]) MrzCharsetChecker.codePoints(namesOpt.get()).get();

            final String[] namesBlocks = (String[]) queries.blockNames(names).orNull();
            final String namesValue = (String) DataUtils.join(",", namesBlocks).orNull();
            report.setNamesBlocks(namesValue);

            final String[] namesBlocksLog = (String[]) MrzCharsetChecker.codePointLabels(names).orNull();
            final String namesLog = (String) DataUtils.join(",", namesBlocksLog).orNull();
            report.setNamesLabels(namesLog);
        }

        // MRZInfo.j is normalized and then treated as set only when isBlank rejects it. For a set
        // value of at least two characters, its first two characters go straight into the public
        // yearOfBirth field; for example, a value starting "85" stores "85". A one-character value
        // sets the present flag but leaves yearOfBirth unchanged.
        final String dateOfBirthRaw = mrzInfo.j;
        final OptionalObject<String> dateOfBirthOpt = MrzCharsetChecker.normalize(dateOfBirthRaw, false);
        final String dateOfBirthSanitized = dateOfBirthOpt.orNull();
        final boolean isDateOfBirthSet = !isBlank(dateOfBirthSanitized);
        report.setDateOfBirthPresent(isDateOfBirthSet);
        if (isDateOfBirthSet) {
            if (dateOfBirthSanitized.length() >= 2) {
                final String substring = dateOfBirthSanitized.substring(0, 2);
                report.yearOfBirth = substring;
            }
        }
    }
}
