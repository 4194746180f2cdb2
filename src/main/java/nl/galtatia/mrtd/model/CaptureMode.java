package nl.galtatia.mrtd.model;

/**
 * How a page image of the document was captured.
 */
public enum CaptureMode {
    AUTOMATIC, MANUAL
}
