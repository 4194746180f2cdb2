package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Value;

/**
 * NfcPerformanceMetric
 * Contains the metrics, relative to a specific method being
 * called on the document reader.
 * <p>
 * This class uses Lombok to generate the constructor, getters, equals and hashCode for the
 * class variables.
 */
@Value
@EqualsAndHashCode
@SuppressWarnings("unused")
public class NfcPerformanceMetric implements Serializable {

    private static final long serialVersionUID = 564964L;

    /**
     * The amount of communication events that are logged for this method call
     */
    int apduEventCount;

    /**
     * The amount of bytes received from the document during this method call
     */
    int bytesReceived;

    /**
     * The amount of bytes sent to the document during this method call
     */
    int bytesSent;

    /**
     * The duration of this communication method call.
     */
    int duration;

    /**
     * The largest size of an APDU command that is send to the document during this method call
     */
    int maxCommandAPDUSize;

    /**
     * The largest size of an APDU response that is received from the document during this method call
     */
    int maxResponseAPDUSize;

    /**
     * The status of the NFC reader for this specific method call.
     */
    String readerStatus;

    @Override
    public String toString() {
        // This replaces the Lombok-generated toString, so newly added fields must be added here by
        // hand.
        return "NFCPerformanceMetric(apduEventCount=" + apduEventCount + ", bytesReceived=" + bytesReceived
                + ", bytesSent=" + bytesSent + ", duration=" + duration + ", maxCommandAPDUSize="
                + maxCommandAPDUSize + ", maxResponseAPDUSize=" + maxResponseAPDUSize + ", readerStatus="
                + readerStatus + ")";
    }
}
