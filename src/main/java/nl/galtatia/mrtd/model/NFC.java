package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The NFC read attempts of a session. Holds only what its callers in the build use (nothing yet).
 */
public class NFC implements Serializable {
}
