package nl.galtatia.logging.data;

import java.io.Serializable;

/** The MRZ read by camera in a log message (filled by the OCR side, not by the chip reader). */
public final class MrzOcrResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
