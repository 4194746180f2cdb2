package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * NfcLog
 * <p>
 * Contains the log data about the nfc communication with the document.
 * <p>
 * This class uses Lombok to generate getters/setters, equals and hashCode for the
 * class variables.
 */
@Getter
@Setter
@EqualsAndHashCode
@SuppressWarnings("unused")
@Accessors(fluent = false)
public final class NfcLog implements Serializable {

    /**
     * Changing this value makes previously serialized NfcLog instances fail to deserialize.
     */
    private static final long serialVersionUID = 124355L;

    /**
     * In how many connection attempts this container was filled.
     */
    private Integer readAttempts;

    /**
     * Starts empty rather than null, but the generated setter can still replace it with null.
     */
    private List<NfcAttempt> attempts = new ArrayList<>();

    private Long findTime;

    /**
     * Starts as an empty instance whose stage fields are all null, while
     * nfcCommunicationStatusCodeCounts starts null itself.
     */
    private NfcPerformanceMetrics nfcPerformanceMetrics = new NfcPerformanceMetrics();

    /**
     * Keeps track of the ISO7816 status codes per NFC communication stage
     */
    private NfcStatusCodeCounts nfcCommunicationStatusCodeCounts;

    /**
     * Whether NFC Type A is enabled
     */
    private Boolean NFCTypeA;

    /**
     * Whether NFC Type B is enabled
     */
    private Boolean NFCTypeB;

    private Long readTime;

    /**
     * All the timestamps when a tag was found during the reading process.
     */
    private long[] tagFoundTimestamps;

    /**
     * All the timestamps when a tag was lost during the reading process.
     */
    private long[] tagLostTimestamps;

    /**
     * List of technologies present per tag.
     */
    private String[] tagTechnology;

    /**
     * Whether the extended length fallback scenario has been triggered
     */
    private boolean extendedLengthFallbackTriggered;

    @Override
    public String toString() {
        // The arrays go through Arrays.toString and deepToString so that their contents are
        // printed rather than identity strings. A null array prints as "null".
        return "NFC(readAttempts=" + readAttempts + ", attempts=" + attempts + ", findTime=" + findTime
                + ", nfcPerformanceMetrics=" + nfcPerformanceMetrics + ", nfcCommunicationStatusCodeCounts="
                + nfcCommunicationStatusCodeCounts + ", NFCTypeA=" + NFCTypeA + ", NFCTypeB=" + NFCTypeB + ", readTime="
                + readTime + ", tagFoundTimestamps=" + Arrays.toString(tagFoundTimestamps) + ", tagLostTimestamps="
                + Arrays.toString(tagLostTimestamps) + ", tagTechnology=" + Arrays.deepToString(tagTechnology)
                + ", extendedLengthFallbackTriggered=" + extendedLengthFallbackTriggered + ")";
    }
}
