package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * {@link NfcStatusCodeCounts}
 * <p>
 * Contains the ISO7816-4 communication responses per communication
 * step. These contained {@link NfcStatusCodeCount} define the status codes and their
 * counts.
 */
@Getter
@Setter
@EqualsAndHashCode
@SuppressWarnings("unused")
@Accessors(fluent = false)
public final class NfcStatusCodeCounts implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 564966L;

    /**
     * Each stage list starts empty and non-null. An absent stage therefore prints as "[]", not
     * "null".
     */
    private List<NfcStatusCodeCount> accessControl = new ArrayList<>();

    private List<NfcStatusCodeCount> ldsBuffering = new ArrayList<>();

    private List<NfcStatusCodeCount> verification = new ArrayList<>();

    private List<NfcStatusCodeCount> document = new ArrayList<>();

    @Override
    public String toString() {
        return "NFCCommunicationStatusCodeCounts(accessControl=" + accessControl + ", ldsBuffering=" + ldsBuffering
                + ", verification=" + verification + ", document=" + document + ")";
    }
}
