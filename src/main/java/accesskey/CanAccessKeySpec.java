package accesskey;

import org.jmrtd.PACEKeySpec;
import org.jmrtd.PassportService;

/**
 * The card access number (CAN) printed on the document, a PACE password: jmrtd's PACE key with the
 * CAN key reference.
 */
public final class CanAccessKeySpec extends PACEKeySpec {

    public CanAccessKeySpec(String can) {
        super(can, PassportService.CAN_PACE_KEY_REFERENCE);
    }

    /**
     * The PACE key reference of this password (1 MRZ, 2 CAN, 3 PIN, 4 PUK).
     */
    public int getKeyType() {
        return getKeyReference();
    }
}
