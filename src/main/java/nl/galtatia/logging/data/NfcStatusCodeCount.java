package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * {@link NfcStatusCodeCount}
 * <p>
 * Contains an ISO7816-4 reply code returned by a card together with
 * its occurrence count.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@SuppressWarnings("unused")
@Accessors(fluent = false)
public final class NfcStatusCodeCount implements Serializable {

    private static final long serialVersionUID = 564965L;

    /**
     * This default only applies to the no-args constructor. The public constructors and setters
     * bypass create's checks.
     */
    private String statusCode = "";

    private int count;

    /**
     * Creates a new instance of this class
     *
     * @param count      to be stored
     * @param statusCode to be stored
     * @return the created instance, or {@code null} if any parameter was invalid
     */
    public static NfcStatusCodeCount create(int count, String statusCode) {
        // Every invalid input returns null instead of throwing, so callers must null-check the
        // result.
        if (statusCode == null) {
            return null;
        }
        if (count < 1) {
            return null;
        }
        // The code is stored trimmed, so create(2, " 9000 ") gives statusCode "9000" with count 2.
        final String trim = statusCode.trim();
        if (trim.isEmpty()) {
            return null;
        }
        // The constructor takes fields in declaration order (statusCode, count), which is the
        // reverse of create's parameter order.
        return new NfcStatusCodeCount(trim, count);
    }

    @Override
    public String toString() {
        return "NFCCommunicationStatusCodeCount(statusCode=" + statusCode + ", count=" + count + ")";
    }
}
