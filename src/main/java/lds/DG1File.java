/*
 * Parses data group 1 (tag 0x61) into raw MRZ bytes from 0x5F01, an MrzInfo built from the 0x5F02
 * value, and a list of Dg1Category entries. The entries sit inside a 0x7F63 container whose
 * INTEGER (0x02) gives their count. Each category is read directly from the shared TlvReader and
 * consumes its own elements, so their number and order must match the stream.
 */
package lds;

import androidx.camera.core.processing.g_2;
import tlv.TlvReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parser for document MRZ data group (0x01).
 */
public final class DG1File extends LdsFile {

    public static final Logger LOG = Logger.getLogger("nl.galtatia.euedl.lds");

    /**
     * The 0x5F01 value decoded as ISO-8859-1, so each byte becomes one character.
     */
    public final String mrzData;
    /**
     * Set in the constructor from a separate stream over only the 0x5F02 value, so MrzInfo cannot
     * read past that element.
     */
    public MrzInfo mrzInfo = null;

    public final ArrayList<Dg1Category> categories;

    /**
     * Constructs a DG file instance using the specified file input stream.
     *
     * @param inputStream an input stream
     * @throws IOException when any errors occur
     */
    public DG1File(final ByteArrayInputStream inputStream) throws IOException {

        final TlvReader tlvReader =
                ((Object) inputStream instanceof TlvReader) ? (TlvReader) (Object) inputStream : new TlvReader(inputStream);

        int tag = tlvReader.readTag();
        if (tag != 0x61) {
            throw new IllegalArgumentException(g_2.c(0x61, new StringBuilder("Wrong tag, expected "), ", found ", tag));
        }
        tlvReader.readLength();
        tag = tlvReader.readTag();
        if (tag != 0x5F01) {
            throw new IllegalArgumentException(g_2.c(0x5F01, new StringBuilder("Wrong tag, expected "), ", found ", tag));

        }
        tlvReader.readLength();
        final byte[] mrzDataBlock = tlvReader.readValue();

        mrzData = new String(mrzDataBlock, StandardCharsets.ISO_8859_1);

        tag = tlvReader.readTag();
        if (tag != 0x5F02) {
            throw new IllegalArgumentException(g_2.c(0x5F02, new StringBuilder("Wrong tag, expected "), ", found ", tag));

        }
        tlvReader.readLength();
        final ByteArrayInputStream is = new ByteArrayInputStream(tlvReader.readValue());
        mrzInfo = new MrzInfo(is);
        is.close();

        tag = tlvReader.readTag();
        if (tag != 0x7F63) {
            throw new IllegalArgumentException(g_2.c(0x7F63, new StringBuilder("Wrong tag, expected "), ", found ", tag));
        }
        // The 0x7F63 length is skipped; the container's contents are consumed element by element
        // below.
        tlvReader.readLength();

        tag = tlvReader.readTag();
        if (tag != 0x02) {
            throw new IllegalArgumentException(g_2.c(0x02, new StringBuilder("Wrong tag, expected "), ", found ", tag));
        }
        tlvReader.readLength();
        byte[] countBytes = tlvReader.readValue();
        // The count is the first byte as a signed value: 0 leaves categories empty, and a negative
        // count makes the ArrayList constructor throw IllegalArgumentException.
        final int count = countBytes[0];

        categories = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            // A failing category is logged and parsing stops with an IOException, since the reader
            // is not rewound and later categories could not be read from a known position.
            try {
                Dg1Category category = new Dg1Category(tlvReader);
                categories.add(category);
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Exception parsing category", e);
                throw new IOException("Exception parsing category", e);
            }
        }

    }

    @Override
    public final String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("DG1File:");
        result.append("\n    " + mrzInfo.toString());
        result.append("\n    " + categories);
        return result.toString();
    }

}
