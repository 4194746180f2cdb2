package lds;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import tlv.TlvReader;

/**
 * One vehicle category in a driving licence's EF.DG1 (tag 87): "category;date of issue;date of
 * expiry;..." with the dates as ddMMyyyy. code is the category's place in the licence's category
 * list plus one (0 when unknown); androidx.constraintlayout.core.state.b_2.c names it.
 */
public final class Dg1Category {

    public final int code;
    public final String dateOfIssue;
    public final String dateOfExpiry;

    public Dg1Category(TlvReader tlvReader) throws IOException {
        int tag = tlvReader.readTag();
        if (tag != 0x87) {
            throw new IllegalArgumentException("Wrong category tag, expected 87, found " + Integer.toHexString(tag));
        }
        tlvReader.readLength();
        String[] parts = new String(tlvReader.readValue(), StandardCharsets.ISO_8859_1).split(";", -1);
        code = androidx.constraintlayout.core.state.b_2.categoryCode(parts[0].trim());
        dateOfIssue = parts.length > 1 ? parts[1].trim() : null;
        dateOfExpiry = parts.length > 2 ? parts[2].trim() : null;
    }
}
