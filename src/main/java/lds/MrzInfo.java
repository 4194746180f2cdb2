package lds;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tlv.TlvReader;

/**
 * The holder's data in a driving licence's EF.DG1 (ISO/IEC 18013-2, tag 5F02): issuing state,
 * names, dates and places. Dates are kept as read (ddMMyyyy); the date of birth is also parsed.
 */
public final class MrzInfo {

    public String issuingCountry;
    public String primaryIdentifier;
    public String secondaryIdentifier;
    public Date dateOfBirth;
    public String placeOfBirth;
    public String dateOfIssue;
    public String dateOfExpiry;
    public String issuingAuthority;
    public String documentNumber;

    public MrzInfo(InputStream inputStream) throws IOException {
        TlvReader tlvReader = new TlvReader(inputStream);
        try {
            while (true) {
                int tag = tlvReader.readTag();
                tlvReader.readLength();
                byte[] value = tlvReader.readValue();
                switch (tag) {
                    case 0x5F03:
                        issuingCountry = text(value);
                        break;
                    case 0x5F04:
                        primaryIdentifier = text(value);
                        break;
                    case 0x5F05:
                        secondaryIdentifier = text(value);
                        break;
                    case 0x5F06:
                        dateOfBirth = parseDate(bcd(value));
                        break;
                    case 0x5F07:
                        placeOfBirth = text(value);
                        break;
                    case 0x5F0A:
                        dateOfIssue = bcd(value);
                        break;
                    case 0x5F0B:
                        dateOfExpiry = bcd(value);
                        break;
                    case 0x5F0C:
                        issuingAuthority = text(value);
                        break;
                    case 0x5F0E:
                        documentNumber = text(value);
                        break;
                    default:
                        break;
                }
            }
        } catch (EOFException end) {
            // All elements read.
        }
    }

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.UTF_8);
    }

    /** Four BCD bytes as eight digits, e.g. 0x31 0x01 0x20 0x30 gives "31012030". */
    static String bcd(byte[] value) {
        StringBuilder digits = new StringBuilder();
        for (byte b : value) {
            digits.append((b >> 4) & 0x0F).append(b & 0x0F);
        }
        return digits.toString();
    }

    private static Date parseDate(String ddMMyyyy) {
        try {
            return new SimpleDateFormat("ddMMyyyy").parse(ddMMyyyy);
        } catch (ParseException e) {
            return null;
        }
    }
}
