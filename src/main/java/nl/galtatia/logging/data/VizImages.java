package nl.galtatia.logging.data;

import java.io.Serializable;

/** The page images taken in a log message (filled by the capture side, not by the chip reader). */
public final class VizImages implements Serializable {

    private static final long serialVersionUID = 1L;
}
