package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The calls made to the reader server in a session. Holds only what its callers in the build use (nothing yet).
 */
public class API implements Serializable {
}
