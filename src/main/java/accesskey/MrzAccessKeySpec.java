package accesskey;

import org.jmrtd.BACKey;

/**
 * The access key printed in the MRZ (document number, date of birth, date of expiry), used for BAC
 * and for PACE with the MRZ as password: jmrtd's BAC key under the name the reader's callers use.
 */
public final class MrzAccessKeySpec extends BACKey {

    public MrzAccessKeySpec(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        super(documentNumber, dateOfBirth, dateOfExpiry);
    }
}
