/*
 * Parses a COM structure from a byte stream: an outer 0x60 element holding a two-byte version
 * (0x5F01), a tag list (0x5C) and an optional security object set (0x86). The constructor reads
 * these in that fixed order through one TlvReader, so each readTag, readLength and readValue call
 * depends on the one before it consuming exactly its element. The tag list is kept as unsigned
 * ints, and getDataGroupNumbers and toString convert it to data group numbers through
 * DataGroup.dataGroupNumber.
 */
package lds;

import androidx.camera.core.processing.g_2;
import tlv.TlvReader;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

/**
 * Parser for the document COM file.
 */
public final class ComFile extends DataGroup {

    public static final Logger LOG = Logger.getLogger("nl.galtatia.euedl.lds");

    /**
     * Taken from the first byte of the 0x5F01 value as a signed byte widened to int; minorVersion
     * takes the second byte the same way.
     */
    public final int majorVersion;
    public final int minorVersion;
    /**
     * Each entry is one byte of the 0x5C value masked to 0..255, so byte 0xE1 is stored as 225,
     * not -31.
     */
    public final ArrayList<Integer> tagList;
    /**
     * Empty when the stream ends before the security object can be read.
     */
    public final SecurityInfo[] dataGroups;

    /**
     * Parse a COM file.
     *
     * @param inputStream COM file inputStream
     * @throws IOException on read error
     */
    public ComFile(final ByteArrayInputStream inputStream) throws IOException {

        final TlvReader tlvReader =
                ((Object) inputStream instanceof TlvReader) ? (TlvReader) (Object) inputStream : new TlvReader(inputStream);

        int tag = tlvReader.readTag();
        if (tag != 0x60) {
            throw new IllegalArgumentException(g_2.c(0x60, new StringBuilder("Wrong tag, expected "), ", found ", tag));
        }
        // The outer length is read only to move the reader forward; the nested elements are then
        // read one after another without checking it.
        tlvReader.readLength();
        tag = tlvReader.readTag();
        if (tag != 0x5F01) {
            throw new IllegalArgumentException(
                    g_2.c(0x5F01, new StringBuilder("Wrong LDS version tag, expected "), ", found ", tag));
        }
        byte[] ldsVersionInfoBytes;
        tlvReader.readLength();
        ldsVersionInfoBytes = tlvReader.readValue();
        // Exactly two bytes are required: major version first, then minor.
        if (ldsVersionInfoBytes.length != 2) {
            throw new IllegalArgumentException("Wrong length of LDS version object, expected 2, found " + ldsVersionInfoBytes.length);
        }

        majorVersion = ((int) ldsVersionInfoBytes[0]);
        minorVersion = ((int) ldsVersionInfoBytes[1]);

        tag = tlvReader.readTag();
        if (tag != 0x5C) {
            throw new IllegalArgumentException(
                    g_2.c(0x5C, new StringBuilder("Wrong tag list tag, expected "), ", found ", tag));
        }
        byte[] tagListBytes;
        tlvReader.readLength();
        tagListBytes = tlvReader.readValue();

        tagList = new ArrayList<>();
        for (final byte tagListByte : tagListBytes) {
            tagList.add(tagListByte & 0x000000FF);
        }

        SecurityInfo[] securityInfos;
        // An EOFException anywhere in this block, including at the readTag before 0x86, is treated
        // as an absent security object and not as an error.
        try {
            tag = tlvReader.readTag();
            if (tag != 0x86) {
                throw new IllegalArgumentException(
                        "Wrong security object indicator tag, expected " + Integer
                                .toHexString(0x86) + ", found "
                                + Integer.toHexString(tag));
            }
            tlvReader.readLength();
            final byte[] securityObjectBytes = tlvReader.readValue();
            final ASN1InputStream ais = new ASN1InputStream(securityObjectBytes);
            try {
                // The value must decode as an ASN.1 SET; any other type fails this cast with a
                // ClassCastException, which is not caught here.
                final ASN1Set obj = (ASN1Set) ais.readObject();
                ais.close();
                securityInfos = new SecurityInfo[obj.size()];
                for (int i = 0; i < obj.size(); i++) {
                    final ASN1Sequence sequence = (ASN1Sequence) obj.getObjectAt(i);
                    SecurityInfo dg = new SecurityInfo(sequence);
                    // Elements with tag 13 are parsed again from the same sequence as
                    // SecurityInfoVariant; the first SecurityInfo is used only to read the tag.
                    if (dg.getTag() == 13) {
                        dg = new SecurityInfoVariant(sequence);
                    }
                    securityInfos[i] = dg;
                }
            } finally {
                ais.close();
            }
        } catch (final EOFException eofEx) {
            securityInfos = new SecurityInfo[] { };
            LOG.log(Level.FINE, "End of file", eofEx);
        }
        this.dataGroups = securityInfos;

    }

    /**
     * Gets the data group numbers present according to this file.
     *
     * @return a list of data group numbers
     */
    public final ArrayList<Integer> getDataGroupNumbers() {
        // Builds a new list in tag-list order, so a caller can change the result without changing
        // tagList.
        ArrayList<Integer> result = new ArrayList<>();
        for (final Integer dataGroupTag : tagList) {
            result.add(DataGroup.dataGroupNumber(dataGroupTag));
        }
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder bldr = new StringBuilder("COMFile: ");
        bldr.append("Version " + majorVersion + "." + minorVersion);

        bldr.append(", [");
        final ArrayList<Integer> tags = tagList;
        final int nrTags = tags.size();

        int i = 0;
        for (final int tag : tags) {
            bldr.append("DG");
            bldr.append(DataGroup.dataGroupNumber(tag));
            // Adds a separator after every entry except the last, so three tags produce two
            // separators.
            if (i < nrTags - 1) {
                bldr.append(", ");
            }
            i++;
        }
        bldr.append("]");

        for (final SecurityInfo si : dataGroups) {
            bldr.append(" ").append(si.toString());
        }
        return bldr.toString();
    }


}
