package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * How the MRZ was captured by OCR in a session. Holds only what its callers in the build use (nothing yet).
 */
public class MRZOCR implements Serializable {
}
