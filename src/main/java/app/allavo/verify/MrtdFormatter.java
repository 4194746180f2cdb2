/*
 * Static helpers that turn MRZ and data-group values into display strings and model objects:
 * names, dates with two-digit years, country names and face images. Most date methods catch
 * failures and hand back the input or a fallback; parseDate is the exception and throws
 * ParseException. formatDateOfBirth falls back to formatPartialDate for partial dates padded with
 * '<'. formatDateWithBound moves a date forward by centuries until it is not before a dd.MM.yyyy
 * date of birth. readFaceImages calls readFaceImage for each FaceImageInfo and skips those that
 * fail to read.
 */
package app.allavo.verify;

import androidx.camera.camera2.internal.q0_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.data.Country;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

import nl.galtatia.mrtd.model.FaceImage;
import nl.galtatia.mrtd.model.Image;

/**
 * Class for formatting data.
 */
public final class MrtdFormatter
{
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia");

    /**
     * Format a MRZ formatted name into a compacted string
     * @param s the input name
     * @param keepSpaces whether double separators become a single space instead of a comma
     * @return a compacted string
     */
    public static String formatName(final String s, final boolean keepSpaces)
    {
        // Fillers become spaces and the ends are trimmed before the double-space step, so trailing
        // filler disappears. For example, "DOE<<JOHN<PAUL" gives "DOE, JOHN PAUL", or "DOE JOHN
        // PAUL" with keepSpaces.
        return s == null ? null : s.replace("<", " ").trim().replace("  ", keepSpaces ? " " : ", ").replaceAll(" +", " ").trim();
    }

    /**
     * Format date
     * @param d date
     * @param s format
     * @param fallback the fallback
     * @return the date or the fallback
     */
    public static String formatDate(final Date d, final SimpleDateFormat s, final String fallback)
    {
        // Any exception, such as a null date, yields fallback.
        try
        {
            return s.format(d);
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.WARNING, "Exception", e);
            LOGGER.warning("Returning input date, probably wrong format");
            return fallback;
        }
    }

    public static FaceImage readFaceImage(final FaceImageInfo faceImageInfo, final boolean requiresDecoding)
        throws IOException
    {
        DataInputStream imageIn = null;

        final byte[] imageBytes;
        try
        {
            // The buffer is sized from the declared image length, and readFully throws
            // EOFException when the stream is shorter, which readFaceImages logs and skips.
            imageBytes = new byte[faceImageInfo.getImageLength()];
            imageIn = new DataInputStream(faceImageInfo.getImageInputStream());
            imageIn.readFully(imageBytes);
            // The integer codes are used as ordinals into each enum's values, so each code must be
            // a valid index into that enum.
            return new FaceImage(faceImageInfo.getWidth(),
                faceImageInfo.getHeight(),
                Image.ImageDataType.values()[faceImageInfo.getImageDataType()],
                Image.ImageColorSpace.values()[faceImageInfo.getColorSpace()],
                FaceImage.SourceType.values()[faceImageInfo.getSourceType()],
                new ByteArrayInputStream(imageBytes),
                requiresDecoding);
        }
        finally
        {
            // The stream is closed even when reading fails, and the FaceImage reads from its own
            // in-memory stream over the copied bytes.
            if (imageIn != null)
            {
                imageIn.close();
            }
        }
    }

    public static ArrayList<FaceImage> readFaceImages( final FaceInfo faceInfo, final boolean requiresDecoding )
    {
        final ArrayList<FaceImageInfo> faceImageInfos = new ArrayList<FaceImageInfo>(faceInfo.getFaceImageInfos());
        final ArrayList<FaceImage> faceImages = new ArrayList<FaceImage>(faceImageInfos.size());
        if (faceImageInfos.isEmpty())
        {
            LOGGER.info("No face image infos in face info");
            return faceImages;
        }
        // More than one info is only logged, and all of them are read.
        if (faceImageInfos.size() != 1)
        {
            LOGGER.info("Found " + faceImageInfos.size() + " face image infos in face info");
        }

        for (final FaceImageInfo faceImageInfo : faceImageInfos)
        {
            try
            {
                final FaceImage image = readFaceImage(faceImageInfo, requiresDecoding);
                faceImages.add(image);
            }
            catch (final IOException ioe)
            {
                LOGGER.log(Level.WARNING, "Error interpreting face image info", ioe);
            }
        }
        return faceImages;
    }

    /**
     * "NN<<<<" gives "00.00." plus a four-digit year, and "NNMM<<" gives "00.MM." plus a
     * four-digit year. In both cases the century comes from the two-digit window of the yymmdd
     * format passed in. Any other input, including null, throws IllegalArgumentException, which is
     * not caught here. Only a ParseException returns s.
     */
    public static String formatPartialDate( String s, final SimpleDateFormat ddmmyy)
    {
        try
        {
            // Partial date
            if ((s != null) && (s.matches("[0-9]{2}<<<<") || s.matches("[0-9]{4}<<")))
            {
                final String nn = s.substring(0, 2);

                final Calendar cal = Calendar.getInstance();
                // Year
                if (s.matches("[0-9]{2}<<<<"))
                {
                    final Date date = ddmmyy.parse(nn + "0101");
                    cal.setTime(date);
                    return "00.00." + String.format("%04d", cal.get(Calendar.YEAR));
                }
                else if (s.matches("[0-9]{4}<<"))
                {
                    final String mm_dd = s.substring(2, 4);
                    // The day is fixed at 01 so only the month and year are read back.
                    final Date date = ddmmyy.parse(nn + mm_dd + "01");
                    cal.setTime(date);
                    final int month = cal.get(Calendar.MONTH) + 1;
                    final int year = cal.get(Calendar.YEAR);
                    return "00." + String.format("%02d", month) + "." + String.format("%04d", year);
                }
                else
                {
                    throw new IllegalArgumentException("Unsupported incomplete date format");
                }
            }
            throw new IllegalArgumentException("Unsupported incomplete date format");
        }
        catch (final ParseException e)
        {
            LOGGER.log(Level.WARNING, "Returning input date, probably wrong format", e);
            return s;
        }
    }

    /**
     * Null gives "". An unknown code, a null Country or a null name gives the code itself.
     */
    public static String lookupName(final String nationalityCode)
    {
        if ((nationalityCode == null))
        {
            return "";
        }
        String name;
        Country country;

        try
        {
            country = Country.getInstance(nationalityCode);
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.WARNING, "Unexpected exception", e);
            return nationalityCode;
        }
        if (country == null)
        {
            return nationalityCode;
        }
        name = country.getName();
        if (name != null)
        {
            return name;
        }
        return nationalityCode;
    }

    /**
     * Throws on a length other than six. The window starts yearOfCheck % 100 - 100 years from now.
     * For example, yearOfCheck 2024 shifts it 76 years back, and each two-digit year maps into the
     * 100 years from that point.
     */
    public static Date parseDate(final int yearOfCheck, final String dateCode) throws ParseException {
        if (dateCode.length() != 6) {
            throw new ParseException("Unexpected length", 0);
        }
        final Calendar cal = Calendar.getInstance();
        final SimpleDateFormat yymmdd = new SimpleDateFormat("yyMMdd");
        cal.add(Calendar.YEAR, yearOfCheck % 100 - 100);
        yymmdd.set2DigitYearStart(cal.getTime());
        return yymmdd.parse(dateCode);
    }

    /**
     * The two-digit year is placed within the 100 years before now, so a yymmdd string becomes
     * dd.MM.yyyy with the century that keeps it in that range.
     */
    public static String formatDateOfBirth( final String s, final Date now)
    {
        try
        {
            // Calculate actual birth year
            final Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            cal.add(Calendar.YEAR, -100);
            final Date lowerBound = cal.getTime();
            final SimpleDateFormat yymmdd = new SimpleDateFormat("yyMMdd");
            yymmdd.set2DigitYearStart(lowerBound);

            final DateFormat dotFormat = new SimpleDateFormat("dd.MM.yyyy");
            Date date;
            try
            {
                date = yymmdd.parse(s);
                return dotFormat.format(date);
            }
            catch (final ParseException e)
            {
                // A string that fails the full parse, such as "85<<<<", is tried as a partial
                // date. Anything formatPartialDate rejects ends in the outer catch and returns s.
                LOGGER.log(Level.FINEST, "Parse exception in date", e);
                return formatPartialDate(s, yymmdd);
            }
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.WARNING, "Exception", e);
            LOGGER.warning("Returning input date, probably wrong format");
            return s;
        }
    }

    /**
     * Parses s as yyMMdd and round-trips it through dd.MM.yyyy. While the result lies before the
     * parsed date of birth, it adds 100 years, so a year that falls before the birth year moves
     * forward a century at a time. An unparseable date of birth is replaced by a fixed lower
     * bound.
     */
    public static String formatDateWithBound( final String s, final Date now, final String dayOfBirth)
    {
        try
        {
            // Calculate the actual year, not before the date of birth
            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat yyMMdd = new SimpleDateFormat("yyMMdd");
            final Date date = yyMMdd.parse(s);
            final SimpleDateFormat ddmmyyyy = new SimpleDateFormat("dd.MM.yyyy");

            cal.setTime(now);
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 100);

            ddmmyyyy.set2DigitYearStart(now);

            final Date ddMMyyyyDate = ddmmyyyy.parse(ddmmyyyy.format(date));

            Date dateOfBirth;
            try
            {
                dateOfBirth = ddmmyyyy.parse(dayOfBirth);
            }
            catch (final ParseException pe)
            {
                dateOfBirth = new GregorianCalendar(2000, 0, 1).getTime();
                LOGGER.log(Level.FINEST, "Failed to parse date of birth, falling back to lower bound date " + dateOfBirth, pe);
            }

            final Calendar ddmmyyyyCal = Calendar.getInstance();
            Date actualDate = ddMMyyyyDate;
            while (actualDate.before(dateOfBirth))
            {
                ddmmyyyyCal.setTime(actualDate);
                ddmmyyyyCal.set(Calendar.YEAR, ddmmyyyyCal.get(Calendar.YEAR) + 100);
                actualDate = ddmmyyyyCal.getTime();
            }

            return ddmmyyyy.format(actualDate);
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.WARNING, "Exception", e);
            LOGGER.warning("Returning input date, probably wrong format");
            return s;
        }
    }

    /**
     * Prefers the nationality adjective, then the country name, then the code itself; null gives
     * "".
     */
    public static String lookupNationality( String nationalityCode)
    {
        if ((nationalityCode == null))
        {
            return "";
        }
        String name;
        Country country;

        try
        {
            country = Country.getInstance(nationalityCode);
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.WARNING, "Unexpected exception", e);
            return nationalityCode;
        }
        if (country == null)
        {
            return nationalityCode;
        }
        name = country.getNationality();
        if (name != null)
        {
            return name;
        }
        name = country.getName();
        if (name != null)
        {
            return name;
        }
        return nationalityCode;
    }

    /**
     * @param date an eight character date
     * @return the reformatted date, or the input when it has an unexpected format
     */
    public static String formatDisplayDate( final String date)
    {
        if ((date == null) || (date.length() != 8))
        {
            LOGGER.warning("Unexpected date format");
            return date;
        }
        // The input is read as ddMMyyyy: characters 0–2 are the day, 2–4 the month and 4–8 the
        // year. They are passed on in year, month, day order.
        final String year = date.substring(4, 8);
        final String month = date.substring(2, 4);
        final String day = date.substring(0, 2);
        return q0_2.d(year, month, day);
    }

    /**
     * Keys keep their ascending order, and entries whose value is null are left out. The byte
     * arrays are stored without copying, and a non-null value holding null data still adds a null
     * entry.
     */
    public static TreeMap<Integer, byte[]> extractDataGroupValues( final TreeMap<Integer, DataGroupValue<?>> sourceData)
    {
        final TreeMap<Integer, byte[]> values = new TreeMap<>();
        for (final Map.Entry<Integer, DataGroupValue<?>> entry : sourceData.entrySet())
        {
            final int id = entry.getKey();
            final DataGroupValue<?> data = entry.getValue();
            if (data == null)
            {
                continue;
            }
            values.put(id, data.getData());
        }
        return values;
    }
}
