/*
 * Parses data group 12 (tag 0x71) into a type byte with its text, both taken from a 0x82 element,
 * and a method byte from a 0x81 element. getMethodName splits the method byte into two four-bit
 * codes and maps each to a label. getDescription formats the text according to the type, and
 * getDescriptionWithType and toString combine these for display.
 */
package lds;

import androidx.camera.camera2.internal.q0_2;
import androidx.camera.core.processing.g_2;
import tlv.TlvReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Parser for data group 12.
 */
public final class DG12File extends LdsFile {

    public final String text;
    /**
     * First byte of the 0x82 value; the constructor accepts only 0 (shown as Direct) or 1 (shown
     * as Reference).
     */
    public final byte type;
    /**
     * The upper four bits pick the data carrier and the lower four the data format, as split in
     * getMethodName.
     */
    public final byte methodCode;

    /**
     * Parses data group 12 from an input stream.
     *
     * @param inputStream a generic input stream
     * @throws IOException on IO Error
     */
    public DG12File(final ByteArrayInputStream inputStream) throws IOException {

        final TlvReader tlvReader =
                ((Object) inputStream instanceof TlvReader) ? (TlvReader) (Object) inputStream : new TlvReader(inputStream);

        int tag = tlvReader.readTag();
        if (tag != 0x71) {
            throw new IllegalArgumentException(g_2.b(tag, new StringBuilder("Wrong tag, expected EF_DG12_TAG, found ")));
        }
        tlvReader.readLength();

        byte[] data;
        tag = tlvReader.readTag();
        if (tag != 0x82) {
            throw new IllegalArgumentException(
                    g_2.b(tag, new StringBuilder("Wrong tag, expected TAG_TYPESTRING, found ")));
        }
        tlvReader.readLength();
        data = tlvReader.readValue();
        // An empty 0x82 value makes data[0] throw ArrayIndexOutOfBoundsException.
        type = data[0];
        if (type != 0 && type != 1) {
            throw new IllegalArgumentException(g_2.b(type & 0xff, new StringBuilder("Wrong SAI type, expected 1 or 2, found ")));
        }
        // The text is the rest of the value after the type byte, decoded as ISO-8859-1; a one-byte
        // value gives an empty string.
        text = new String(data, 1, data.length - 1, StandardCharsets.ISO_8859_1);

        tag = tlvReader.readTag();
        if (tag != 0x81) {
            throw new IllegalArgumentException(g_2.b(tag, new StringBuilder("Wrong tag, expected TAG_METHOD, found ")));
        }
        tlvReader.readLength();
        data = tlvReader.readValue();
        methodCode = data[0];
        tlvReader.close();
    }

    /**
     * Return a text representation of the method reference byte.
     *
     * @return the data carrier followed by the data format
     */
    public final String getMethodName() {
        // Example: method byte 0x41 gives format 1 (OCR) and carrier 4 (MRZ), and the result puts
        // the carrier before the format.
        final int dataFormat = methodCode & 0x0F;
        // Masking after the shift keeps the carrier in 0..15 even for a negative byte: 0xF2 shifts
        // to -1, then masks to 15.
        final int dataCarrier = (methodCode >> 4) & 0x0F;
        String format;

        switch (dataFormat) {
            case 0:
                format = "Manual";
                break;
            case 1:
                format = "OCR";
                break;
            case 2:
                format = "Barcode";
                break;
            default:
                format = "?";
                break;
        }

        String carrier;

        switch (dataCarrier) {
            case 0:
                carrier = "Existing Field";
                break;
            case 1:
                carrier = "Dedicated Field";
                break;
            case 2:
                carrier = "Barcode";
                break;
            case 4:
                carrier = "MRZ";
                break;
            default:
                carrier = "?";
                break;
        }

        return q0_2.d(carrier, " ", format);
    }

    public final String getDescription() {
        // For type 1 the text is read by position, with character 0 as the group and character 2
        // as the sequence, so "5-1" becomes "DG 5, SEQ 1"; a text shorter than three characters
        // makes substring throw.
        return type == 0 ? text : String.format("DG %s, SEQ %s", text.substring(0, 1), text.substring(2, 3));
    }

    /**
     * Give human-readable description of this entry.
     */
    public final String getDescriptionWithType() {
        final StringBuilder result = new StringBuilder();
        String type;

        switch (this.type) {
            case 0:
                type = "Direct";
                break;
            case 1:
                type = "Reference";
                break;
            default:
                type = "Unknown";
                break;
        }
        result.append(type).append(": ").append(getDescription());

        return result.toString();
    }

    @Override
    public final String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("DG12File [");
        final String type;
        switch (this.type) {
            case 0:
                type = "Direct";
                break;
            case 1:
                type = "Reference";
                break;
            default:
                type = "Unknown";
                break;
        }
        result.append("Type: ").append(type).append(", String: ").append(getDescription()).append(", Method: ")
                .append(getMethodName()).append("]");
        return result.toString();
    }
}
