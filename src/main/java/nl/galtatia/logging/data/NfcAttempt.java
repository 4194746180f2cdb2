package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Value;

/**
 * NfcAttempt
 * <p>
 * Contains log data on the specific nfc combination used to establish a connection with a
 * document.
 * <p>
 * This class uses Lombok to generate the constructor, getters, equals and hashCode for the
 * class variables.
 */
@Value
@EqualsAndHashCode
@SuppressWarnings("unused")
public class NfcAttempt implements Serializable {

    /**
     * Changing this value makes previously serialized attempts fail to deserialize.
     */
    private static final long serialVersionUID = 264964L;

    /**
     * The access control priority as set during this attempt
     */
    String accessControlPriority;

    /**
     * Enabled status of extended length: [null, true, false]
     */
    Boolean extendedLengthEnabled;

    /**
     * the time of this attempt
     */
    Long timestamp;

    @Override
    public String toString() {
        // @Value makes the fields private and final and generates a constructor in field order.
        // Reordering the fields changes the constructor's parameter order.
        return "NFCAttempt(accessControlPriority=" + accessControlPriority + ", extendedLengthEnabled="
                + extendedLengthEnabled + ", timestamp=" + timestamp + ")";
    }
}
