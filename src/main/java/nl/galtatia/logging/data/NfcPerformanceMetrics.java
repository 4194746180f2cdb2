package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * NfcPerformanceMetrics
 * <p>
 * Contains the metrics, relative to a specific method being
 * called on the document reader, for each stage of the read flow.
 * <p>
 * This class uses Lombok to generate setters, equals and hashCode for the
 * class variables.
 */
@Setter
@EqualsAndHashCode
@SuppressWarnings("unused")
@Accessors(fluent = false)
public final class NfcPerformanceMetrics implements Serializable {

    private static final long serialVersionUID = 156973L;

    /**
     * Each stage starts null and stays null until its setter is called, printing as "null".
     */
    private NfcPerformanceMetric accessControl;

    private NfcPerformanceMetric ldsBuffering;

    private NfcPerformanceMetric verification;

    private NfcPerformanceMetric document;

    @Override
    public String toString() {
        return "NFCPerformanceMetrics(accessControl=" + accessControl + ", ldsBuffering=" + ldsBuffering
                + ", verification=" + verification + ", document=" + document + ")";
    }
}
