/*
 * Parses data group 11 (outer tag 0x6D or 0x62) into a map from field tag to decoded text. The
 * constructor checks an INTEGER count element (0x02) and a 0x7F70 container, then reads TLV fields
 * until the stream ends and stores each one under its tag in fields. TAG_NAMES gives display names
 * to toString and marks which tags are expected, and getField returns the stored text or a fixed
 * marker.
 */
package lds;

import androidx.camera.core.processing.g_2;
import tlv.TlvReader;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DG11File extends LdsFile {

    public static final Logger LOG = Logger.getLogger("nl.galtatia.euedl.lds");

    /**
     * Keys are the field tags this parser knows; fields with other tags are still stored but
     * logged as unknown.
     */
    public static final TreeMap<Integer, String> TAG_NAMES = new TreeMap<>();
    /**
     * Sorted by tag, so toString lists fields in ascending tag order; a repeated tag keeps only
     * the last value read.
     */
    public final TreeMap<Integer, String> fields = new TreeMap<>();

    static {
        TAG_NAMES.put(0x80, "BSN");
        TAG_NAMES.put(0x81, "Nationality according to ISO 3166");
        TAG_NAMES.put(0x82, "Gender");
        TAG_NAMES.put(0x83, "Surname of holder in ICAO notation");
        TAG_NAMES.put(0x84, "First name(s) of holder in ICAO notation");
        TAG_NAMES.put(0x85, "Surname of holder in GBA notation");
        TAG_NAMES.put(0x86, "First Name of holder in GBA notation");
        TAG_NAMES.put(0x87, "Birth Place in GBA notation");
        TAG_NAMES.put(0x88, "Birth Country in GBA notation");
    }

    /**
     * Constructs a DG file instance using the
     * specified file input stream.
     *
     * @param inputStream an input stream
     * @throws IOException when any errors occur
     */
    public DG11File(final ByteArrayInputStream inputStream) throws IOException {

        final TlvReader tlvReader =
                ((Object) inputStream instanceof TlvReader) ? (TlvReader) (Object) inputStream : new TlvReader(inputStream);

        // First, extract tags
        int tag = tlvReader.readTag();
        if (tag != 0x6D && tag != 0x62) {
            throw new IllegalArgumentException(
                    g_2.b(tag, new StringBuilder("Wrong tag, expected EF_DG11_TAG or EF_DG11_TAG_ALT, found ")));
        }
        tlvReader.readLength();

        // Read the number of fields
        tag = tlvReader.readTag();
        if (tag != 0x02) {
            throw new IllegalArgumentException(g_2.b(tag, new StringBuilder("Wrong tag, expected INTEGER_TYPE_TAG, found ")));
        }
        tlvReader.readLength();
        byte[] data;
        data = tlvReader.readValue();
        // Only the first byte of the INTEGER is used, as a signed value; a count other than 1 is
        // only logged and parsing continues.
        final int totalFields = data[0];
        if (totalFields != 1) {
            LOG.warning("Wrong total fields count, expected 1, found " + totalFields);
        }

        tag = tlvReader.readTag();
        if (tag != 0x7F70) {
            LOG.warning("Was expecting ADDITIONAL_INFO_TAG, found " + tag);
        }
        tlvReader.readLength();

        try {
            // The loop ends only when the reader throws EOFException; any other exception leaves
            // the constructor.
            while (true) {
                int f = tlvReader.readTag();
                tlvReader.readLength();
                boolean utf8 = false;

                // Tags 0x85 to 0x88 decode as UTF-8; every other tag, unknown ones included,
                // decodes as ISO-8859-1.
                switch (f) {
                    case 0x85:
                    case 0x86:
                    case 0x87:
                    case 0x88:
                        utf8 = true;
                        break;
                }
                final String value = new String(tlvReader.readValue(), (utf8) ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
                if (!TAG_NAMES.keySet().contains(f)) {
                    LOG.log(Level.WARNING, "Unknown tag " + Integer.toHexString(f) + " in DG11");
                }
                fields.put(f, value);
            }

        } catch (final EOFException eofEx) {
            LOG.log(Level.FINE, "Expected end of file", eofEx);
        }

        tlvReader.close();
    }

    public final String getField(final int f) {
        // A missing tag yields the literal text "NOT FOUND" instead of null.
        if (!fields.containsKey(f)) {
            return "NOT FOUND";
        }
        return fields.get(f);
    }

    @Override
    public final String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("DG11File [");

        boolean first = true;
        for (final Map.Entry<Integer, String> entry : fields.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append(", ");
            }
            final int key = entry.getKey();
            // For a tag missing from TAG_NAMES the name is null, and StringBuilder appends it as
            // the text "null".
            final String name = TAG_NAMES.get(key);
            final String value = entry.getValue();
            result.append(name).append(": ").append(value);
        }
        result.append("]");
        return result.toString();
    }

}
