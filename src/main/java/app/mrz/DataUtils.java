/*
 * Converts OCR and logging data into the record types used for reporting. parseMrzText splits raw
 * MRZ text and records the line count and line length. It handles a single 30-character licence
 * line itself; otherwise it passes the joined lines to MRZInfo, whose fields populateFromMrz
 * copies into an MrzOcrResult as presence flags and counts. buildStringAnalysis profiles a
 * string's characters through the injected MrzCharsetChecker, and the exception helpers turn a
 * Throwable or a stored ExceptionLogItem into log rows. Several static helpers signal null or
 * empty input with OptionalObject.EMPTY, and the fixed lookup sets are unmodifiable and built once
 * in static blocks.
 */
package app.mrz;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Level;

import face.FaceImageInfo.EyeColor;

import net.sf.scuba.data.Gender;

import nl.galtatia.logging.data.ExceptionLogItem2;
import nl.galtatia.logging.data.MrzOcrResult;
import nl.galtatia.logging.data.StringCharacteristics;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.ExceptionLogItem;

import org.jmrtd.lds.icao.MRZInfo;

import util.TextUtils;

public final class DataUtils {
  public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  /**
   * One encoder is shared by every buildStringAnalysis call; it is used only through canEncode to
   * test whether a whole value is ASCII.
   */
  public static final CharsetEncoder asciiEncoder = StandardCharsets.US_ASCII.newEncoder();

  /**
   * A one-element list holding null, used as the argument to removeAll so that only null entries
   * are stripped from a list.
   */
  public static final List nullList;
  static {
    List<Integer> l = new ArrayList<Integer>(1);
    l.add(null);
    nullList = Collections.unmodifiableList(l);
  }

  public static final List nullStringList;
  static {
    List<String> l = new ArrayList<String>(1);
    l.add(null);
    nullStringList = Collections.unmodifiableList(l);
  }

  public static final Set<EyeColor> eyeColors;
  static {
    // Only the seven colours listed below go into the set; any other EyeColor constant is absent
    // from it.
    Set<EyeColor> s = new HashSet<EyeColor>(EyeColor.values().length - 3);
    EyeColor[] supported = new EyeColor[] {
      EyeColor.BLACK,
      EyeColor.BLUE,
      EyeColor.BROWN,
      EyeColor.GRAY,
      EyeColor.GREEN,
      EyeColor.MULTI_COLORED,
      EyeColor.PINK
    };
    Collections.addAll(s, supported);
    eyeColors = Collections.unmodifiableSet(s);
  }

  public static final Set<Gender> genders;
  static {
    // Only MALE and FEMALE are accepted; any other Gender constant is absent from the set.
    Set<Gender> s = new HashSet<Gender>(2);
    Gender[] supported = new Gender[] {
      Gender.MALE,
      Gender.FEMALE
    };
    Collections.addAll(s, supported);
    genders = Collections.unmodifiableSet(s);
  }

  public static final Set<Integer> fieldIndexes;
  static {
    int[] expected = new int[] { 1, 2, 3, 9, 4, 5, 8, 7, 6 };
    // A TreeSet iterates in ascending order, so the set yields 1 through 9 whatever order the
    // array lists them in, and a repeated index would collapse into one entry.
    Set<Integer> typed = new TreeSet<Integer>();
    for (int index = 0; index < expected.length; index++) {
      typed.add(expected[index]);
    }
    fieldIndexes = Collections.unmodifiableSet(typed);
  }

  public final MrzCharsetChecker helper;
  public DataUtils(MrzCharsetChecker helper) {
    this.helper = helper;
  }

  /**
   * Returns the toString form of each argument, in order, as a List<String>, skipping nulls and
   * empty strings. Whitespace-only strings are kept. Example: (null, "", 7, " ") gives ["7", " "];
   * if nothing survives, the result is EMPTY.
   */
  public static OptionalObject nonEmptyStrings(Object... source) {
    if (source == null) {
      return OptionalObject.EMPTY;
    }

    if (source.length == 0) {
      return OptionalObject.EMPTY;
    }

    List<String> result = new ArrayList<String>();
    for (Object object : source) {
      if (object == null) {
        continue;
      }

      String item = object.toString();
      if (item == null) {
        continue;
      }

      if (item.isEmpty()) {
        continue;
      }

      result.add(item);
    }

    if (result.isEmpty()) {
      return OptionalObject.EMPTY;
    }

    return new OptionalObject<Object>(result);
  }

  /**
   * Zero passes. For a negative n, the format receives n as its single argument, e.g. -3 with "bad
   * %s" gives "bad -3"; a null format makes the message just the number.
   */
  public static void checkNonNegative(int n, String errorMsgFormat) {
    if (n < 0) {
      String pattern = (errorMsgFormat == null) ? "%s" : errorMsgFormat;
      throw new IllegalArgumentException(String.format(pattern, n));
    }
  }

  /**
   * The header is appended after the tail, so toLongArray(1, 2, 3) returns {2, 3, 1}; a null or
   * empty tail returns {header}.
   */
  public static long[] toLongArray(long header, long... tail) {
    List<Long> l = null;
    if (tail == null) {
      l = new ArrayList<Long>(1);
    } else {
      l = new ArrayList<Long>(tail.length + 1);
    }

    if (tail != null && tail.length != 0) {
      for (long item : tail) {
        l.add(item);
      }
    }

    l.add(header);
    return unboxLongs(l);
  }

  /**
   * Both the Calendar and the formatter are non-lenient and use UTC, so an impossible date such as
   * "990231" with pattern "yyMMdd" raises ParseException and yields EMPTY. The pattern must not be
   * null, since SimpleDateFormat is built from it.
   */
  public static OptionalObject parseCalendar(String s, String pattern) {
    if (s == null) {
      return OptionalObject.EMPTY;
    }

    Calendar c = Calendar.getInstance(UTC);
    c.setLenient(false);

    SimpleDateFormat df = new SimpleDateFormat(pattern);
    df.setTimeZone(UTC);
    df.setLenient(false);

    try {
      c.setTime(df.parse(s));
    } catch (ParseException e) {
      return OptionalObject.EMPTY;
    }

    return new OptionalObject<Calendar>(c);
  }

  /**
   * Non-empty items are joined with the separator, e.g. (",", {"A", null, "", "B"}) gives "A,B". A
   * single surviving item is returned unchanged with no separator, and no surviving items give
   * EMPTY.
   */
  public static OptionalObject join(String separator, Object[] source) {
    if (source == null) {
      return OptionalObject.EMPTY;
    }

    if (source.length == 0) {
      return OptionalObject.EMPTY;
    }

    OptionalObject opt = nonEmptyStrings(source);
    if (!opt.isPresent()) {
      return OptionalObject.EMPTY;
    }

    List<String> s = (List<String>)opt.getOrThrow();
    if (s.size() == 1) {
      return (s.get(0) == null) ? OptionalObject.EMPTY : new OptionalObject<Object>(s.get(0));
    }

    StringBuilder result = new StringBuilder();
    result.append(s.get(0));
    for (int n = 1; n < s.size(); n++) {
      result.append(separator);
      result.append(s.get(n));
    }

    return OptionalObject.of(result.toString());
  }

  /**
   * Stamps the row with the current time rather than any time carried by the exception, and stores
   * the level as its truncated string form; a null level leaves the level field unset.
   */
  public static OptionalObject exceptionToLogItem(Level level, String category, Throwable e) {
    if (e == null) {
      return OptionalObject.EMPTY;
    }

    ExceptionLogItem row = new ExceptionLogItem();
    row.setTimestamp(System.currentTimeMillis());
    row.setCategory(TextUtils.truncate(category));
    row.setMessage(TextUtils.truncate(e.getMessage()));
    if (level != null) {
      row.setLevel(TextUtils.truncate(level.toString()));
    }
    row.setStackTrace(TextUtils.stackTraceOf(e));
    return new OptionalObject<ExceptionLogItem>(row);
  }

  /**
   * Unlike exceptionToLogItem, this keeps the Level object itself, so a null level is stored as
   * null.
   */
  public static OptionalObject exceptionToLogData(Level level, String category, Throwable e) {
    if (e == null) {
      return OptionalObject.EMPTY;
    }

    ExceptionLogItem2 row = new ExceptionLogItem2();
    row.setTimestamp(System.currentTimeMillis());
    row.setCategory(TextUtils.truncate(category));
    row.setMessage(TextUtils.truncate(e.getMessage()));
    row.setLevel(level);
    row.setStackTrace(TextUtils.stackTraceOf(e));
    return new OptionalObject<ExceptionLogItem2>(row);
  }

  /**
   * Rebuilds a stored row in the newer format. The stored timestamp is copied unchanged instead of
   * taking the current time, and the stack trace goes through TextUtils.truncateTo with a limit of
   * 8192.
   */
  public static OptionalObject fromExceptionLogItem(ExceptionLogItem e) {
    ExceptionLogItem2 result = new ExceptionLogItem2();

    if (e == null) {
      return OptionalObject.EMPTY;
    }

    result.setCategory(e.getCategory());

    String level = e.getLevel();
    OptionalObject opt = (level == null) ? OptionalObject.EMPTY : OptionalObject.EMPTY;
    if (level != null) {
      try {
        // Level.parse accepts a level name such as "SEVERE" or an integer value string; an
        // unparseable string falls through to a null level rather than failing the conversion.
        opt = OptionalObject.of(Level.parse(level));
      } catch (IllegalArgumentException unused) {
        opt = OptionalObject.EMPTY;
      }
    }

    result.setLevel((Level)opt.getOrNull());

    result.setMessage(TextUtils.truncate(e.getMessage()));
    result.setStackTrace(TextUtils.truncateTo(8192, e.getStackTrace()));
    result.setTimestamp(e.getTimestamp());
    return new OptionalObject<ExceptionLogItem2>(result);
  }

  /**
   * Removes the nulls from the caller's list in place before copying, so the list passed in is
   * modified. Its non-null elements must be Long, or the cast in the loop fails.
   */
  public static long[] unboxLongs(List source) {
    source.removeAll(nullList);
    if (source.isEmpty()) {
      return new long[0];
    }

    long[] target = new long[source.size()];

    // The index starts at -1 because it is pre-incremented before each store, so the first value
    // lands at position 0.
    int index = -1;
    for (Long i: (List<Long>)source) {
      target[++index] = i;
    }
    return target;
  }

  public static String[] toStringArray(List source) {
    if (source == null) {
      return new String[0];
    }

    // The copy keeps the caller's list unchanged while nulls are removed; the order of the
    // remaining strings is preserved.
    List<String> s = new ArrayList<String>(source);
    s.removeAll(nullStringList);

    if (s.isEmpty()) {
      return new String[0];
    }

    String[] target = new String[s.size()];
    for (int i = 0; i < s.size(); i++) {
      target[i] = s.get(i);
    }

    return target;
  }

  // Left-pads the trimmed value with zeros to a width of four characters.
  public static String padWithZeros(String s) {
    if (s == null) {
      return null;
    }

    String word = s.trim();
    if (word.isEmpty()) {
      return null;
    }

    String format = "%%%ds";
    // The doubled percent sign survives the first format as a literal, producing "%4s". That
    // right-justifies the word to a minimum width of four with spaces, which the replace then
    // turns into zeros: " 7 " trims to "7" and becomes "0007", while "12345" is longer than four
    // and stays as it is. Any inner space also becomes a zero.
    String outputFormat = String.format(format, 4);
    return String.format(outputFormat, word).replace(' ', '0');
  }

  /**
   * Appends the non-null source integers to the caller's target and sorts the whole target,
   * including anything it already held. An empty or null source returns EMPTY without touching the
   * target.
   */
  public static OptionalObject sortedNonNullIntegers(ArrayList target, List source) {
    if (source == null) {
      return OptionalObject.EMPTY;
    }

    if (source.isEmpty()) {
      return OptionalObject.EMPTY;
    }

    for (Integer i: (List<Integer>)source) {
      if (i != null) {
        target.add(i);
      }
    }

    if (target.isEmpty()) {
      return OptionalObject.EMPTY;
    }

    Collections.<Integer>sort(target);
    return new OptionalObject<ArrayList>(target);
  }

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /**
   * Both in and out must be non-null, since they are dereferenced at once; out is filled in place
   * and then wrapped. The year of birth is the first two characters of the normalized value, e.g.
   * "850612" gives "85".
   */
  public final OptionalObject<MrzOcrResult> populateFromMrz(MRZInfo in, final MrzOcrResult out) {
    out.setDocumentCode(in.d);
    String DateOfBirth = in.j;

    boolean isDateOfBirthPresent = false;
    String normalizedDateOfBirth = (String)MrzCharsetChecker.
      normalize(DateOfBirth, false).
      getOrNull();
    isDateOfBirthPresent = !isNullOrEmpty(normalizedDateOfBirth);
    out.setDateOfBirthPresent(isDateOfBirthPresent);
    if (isDateOfBirthPresent && normalizedDateOfBirth.length() >= 2) {
      out.yearOfBirth = normalizedDateOfBirth.substring(0, 2);
    }

    boolean isGenderPresent = in.k != null;
    out.setGenderPresent(isGenderPresent);

    String nationality = in.h;
    String issuingstate =  in.e;
    // Left empty when either the nationality or the issuing state is null, so a missing field is
    // not reported as a mismatch; otherwise it holds the result of an exact string comparison of
    // the raw values.
    OptionalBoolean opt = (nationality == null) ? OptionalBoolean.EMPTY : OptionalBoolean.EMPTY;
    if (nationality != null && issuingstate != null) {
      opt = OptionalBoolean.of(nationality.equals(issuingstate));
    }

    out.setIssuingStateOrOrganizationEqualsNationality(opt.getValue());
    out.setIssuingStateOrOrganization(in.e);
    out.setDateOfExpiry(in.l);

    String str = (String)
      MrzCharsetChecker.
      normalize(in.h, true).
      getOrNull();

    boolean isNationalityPresent = !isNullOrEmpty(str);
    out.setNationalityPresent(isNationalityPresent);

    str = (String)
      MrzCharsetChecker.
      normalize(in.q, true).
      getOrNull();

    boolean isOptionalData1Present = !isNullOrEmpty(str);
    out.setOptionalData1Present(isOptionalData1Present);

    str = (String)
      MrzCharsetChecker.
      normalize(in.r, true).
      getOrNull();

    boolean isOptionalData2Present = !isNullOrEmpty(str);
    out.setOptionalData2Present(isOptionalData2Present);

    str = (String)
      MrzCharsetChecker.
      normalize(in.f, true).
      getOrNull();

    // The count is the length of the normalized value, not of the raw field.
    if (!isNullOrEmpty(str)) {
      out.setPrimaryIdentifierPresent(true);
      out.setPrimaryIdentifierCount(str.length());
    } else {
      out.setPrimaryIdentifierPresent(false);
    }

    str = (String)
      MrzCharsetChecker.
      normalize(in.g, true).
      getOrNull();

    if (!isNullOrEmpty(str)) {
      out.setSecondaryIdentifierPresent(true);
      out.setSecondaryIdentifierCount(str.length());
    } else {
      out.setSecondaryIdentifierPresent(false);
    }

    // These flags are fixed, recording that the data came from OCR of an ICAO MRTD zone regardless
    // of the field values.
    out.setQrUsed(false);
    out.setManualkeyUsed(false);
    out.setOcrUsed(true);
    out.setDocumentType(DocumentType.ICAO_MRTD.name());
    return new OptionalObject<MrzOcrResult>(out);
  }

  public static String enumName(Enum e) {
    return (e == null) ? null : e.name();
  }

  /**
   * Each check yields EMPTY when the code-point array is empty. A null value, or one that
   * toCodePoints cannot convert, returns with only the present flag set.
   */
  public final StringCharacteristics buildStringAnalysis(String value) {
    StringCharacteristics characteristics = new StringCharacteristics();

    characteristics.setPresent(!isNullOrEmpty(value));

    if (value == null) {
      return characteristics;
    }

    OptionalObject optCodePoints = MrzCharsetChecker.toCodePoints(value);
    if (!optCodePoints.isPresent()) {
      return characteristics;
    }

    int[] codePoints = (int[])optCodePoints.getOrThrow();
    OptionalBoolean optAllAlphanumeric;
    if (codePoints.length == 0) {
      optAllAlphanumeric = OptionalBoolean.EMPTY;
    } else {
      // true only when at least one letter or digit is found and nothing else apart from whitespace and fillers
      boolean matched = false;
      boolean rejected = false;
      for (int codePoint: codePoints) {
        if (Character.isWhitespace(codePoint) || codePoint == MrzCharsetChecker.FILLER) {
          continue;
        }

        if (!Character.isLetterOrDigit(codePoint)) {
          rejected = true;
          break;
        }

        matched = true;
      }

      optAllAlphanumeric = rejected ? OptionalBoolean.of(false) : OptionalBoolean.of(matched);
    }

    characteristics.setAllAlphaNummeric(optAllAlphanumeric.getValue());

    OptionalBoolean optAllUpperCase;
    if (codePoints.length == 0) {
      optAllUpperCase = OptionalBoolean.EMPTY;
    } else {
      // Only letters are checked, and the loop stops at the first lower-case one, so the result is
      // true only if at least one letter exists and all letters are upper case. "AB1" gives true,
      // "Ab" gives false, and "123" gives false because it has no letter.
      boolean matched = false;
      for (int codePoint: codePoints) {
        if (Character.isLetter(codePoint)) {
          matched = Character.isUpperCase(codePoint);
          if (!matched) {
            break;
          }
        }
      }

      optAllUpperCase = OptionalBoolean.of(matched);
    }

    characteristics.setAllLetterCharactersAreUpperCase(optAllUpperCase.getValue());

    OptionalBoolean optAllMRZ = MrzCharsetChecker.
      checkAccepted(codePoints, false, helper.ALLOWED_DIGITS);

    characteristics.setAllMRZ(optAllMRZ.getValue());

    OptionalBoolean optAllUpperLowerCaseAZ = MrzCharsetChecker.
      checkAccepted(codePoints, true, helper.ALLOWED_ALPHA);

    characteristics.setAllUpperLowerCaseAZ(optAllUpperLowerCaseAZ.getValue());

    OptionalBoolean optAllDefinedCodePoints;
    if (codePoints.length == 0) {
      optAllDefinedCodePoints = OptionalBoolean.EMPTY;

    } else {
      optAllDefinedCodePoints = OptionalBoolean.of(true);
      for (int codePoint: codePoints) {
        if (!Character.isDefined(codePoint)) {
          optAllDefinedCodePoints = OptionalBoolean.of(false);

          break;
        }
      }
    }

    characteristics.setAllDefinedCodePoints(optAllDefinedCodePoints.getValue());

    OptionalBoolean optContainsMRZFiller;
    if (codePoints.length == 0) {
      optContainsMRZFiller = OptionalBoolean.EMPTY;

    } else {
      optContainsMRZFiller = OptionalBoolean.of(false);
      for (int codePoint: codePoints) {
        if (codePoint == MrzCharsetChecker.FILLER) {
          optContainsMRZFiller = OptionalBoolean.of(true);
          break;
        }
      }
    }

    characteristics.setContainsMRZFiller(optContainsMRZFiller.getValue());

    OptionalBoolean optContainsWhitespace;
    if (codePoints.length == 0) {
      optContainsWhitespace = OptionalBoolean.EMPTY;

    } else {
      optContainsWhitespace = OptionalBoolean.of(false);
      for (int codePoint: codePoints) {
        if (Character.isWhitespace(codePoint)) {
          optContainsWhitespace = OptionalBoolean.of(true);
          break;
        }
      }
    }

    characteristics.setContainsWhitespace(optContainsWhitespace.getValue());

    // String.length counts UTF-16 units, so a character outside the Basic Multilingual Plane adds
    // two to the count, not one.
    characteristics.setCount(value.length());

    // The names found by the checker are joined with commas; when the checker yields nothing, join
    // receives null and the stored value becomes null.
    OptionalObject optUnicodeBlocks = join(",", (String[])MrzCharsetChecker.blockNames(codePoints).getOrNull());
    characteristics.setUnicodeBlocks((String)optUnicodeBlocks.getOrNull());
    OptionalObject optUnicodeScripts = join(",", (String[])helper.scriptNames(codePoints).getOrNull());
    characteristics.setUnicodeScripts((String)optUnicodeScripts.getOrNull());

    OptionalBoolean optAsciiEncoding = (value.isEmpty()) ? OptionalBoolean.EMPTY : OptionalBoolean.of(asciiEncoder.canEncode(value));
    characteristics.setContainsAllASCII(optAsciiEncoding.getValue());

    // NFD splits a precomposed letter such as "é" into "e" followed by a combining accent from the
    // Combining Diacritical Marks block, which the pattern then finds. (?s) lets the match cross
    // line breaks. An empty value gives false rather than EMPTY.
    OptionalBoolean optContainsDiacritics = OptionalBoolean.of(Normalizer.
      normalize(value, Normalizer.Form.NFD).
      matches("(?s).*\\p{InCombiningDiacriticalMarks}.*"));

    characteristics.setContainsDiacritics(optContainsDiacritics.getValue());
    return characteristics;
  }

  public final OptionalObject<MrzOcrResult> parseMrzText(String mrzData, MrzOcrResult mrzResult) {
    if (mrzData == null) {
      return (mrzResult == null) ? (OptionalObject<MrzOcrResult>) OptionalObject.EMPTY : new OptionalObject<MrzOcrResult>(mrzResult);
    }

    String trimmed = mrzData.trim();
    if (trimmed.isEmpty()) {
      return (mrzResult == null) ? (OptionalObject<MrzOcrResult>) OptionalObject.EMPTY : new OptionalObject<MrzOcrResult>(mrzResult);
    } else if (mrzResult == null) {
      mrzResult = new MrzOcrResult();
    }

    // Each line's length is compared with the first line's length; the common length is recorded
    // only when every line matches it.
    String[] lines = trimmed.split("\n");

    mrzResult.setMrzLineCount(lines.length);

    int lineLength = lines[0].length();
    boolean allLinesOfSameLength = true;
    for (String line: lines) {
      allLinesOfSameLength = (line.length() == lineLength);

      if (!allLinesOfSameLength) {
        break;
      }
    }

    if (allLinesOfSameLength) {
      mrzResult.setMrzLineLength(lineLength);
    }

    // A single 30-character line starting with "D1" or "D<" is an EU driving licence MRZ.
    String lineTrimmed = lines[0].trim();
    if (lines.length == 1 && lineTrimmed.length() == 30) {
      if (lineTrimmed.startsWith("D1") || lineTrimmed.startsWith("D<")) {
        mrzResult.setDocumentType(DocumentType.EU_EDL.name());
        // Fixed positions on the single line: document code in characters 0–1, issuing state in
        // 2–4 and document version in 5; MRZInfo is not used for this layout.
        mrzResult.setDocumentCode(lineTrimmed.substring(0, 2));
        mrzResult.setIssuingStateOrOrganization(lineTrimmed.substring(2, 5));
        mrzResult.setDocumentVersion(lineTrimmed.substring(5, 6));
        return new OptionalObject<MrzOcrResult>(mrzResult);
      }
    }

    // MRZInfo receives all lines run together. If it rejects the text with
    // IllegalArgumentException, the result keeps only the line count and length set above.
    mrzData = mrzData.replace("\n", "");

    MRZInfo mrz;
    try {
      mrz = new MRZInfo(mrzData);
      return populateFromMrz(mrz, mrzResult);
    } catch (IllegalArgumentException unused) {
      return new OptionalObject<MrzOcrResult>(mrzResult);
    }
  }

  /**
   * The instance is created the first time Holder is accessed, and it reuses the shared
   * MrzCharsetChecker holder instance.
   */
  public static final class Holder {
    public static final DataUtils INSTANCE = new DataUtils(MrzCharsetChecker.Holder.INSTANCE);
  }
}
