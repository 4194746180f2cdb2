package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The versions and configuration of the reader libraries used in a session. Holds only what its callers in the build use (nothing yet).
 */
public class Lib implements Serializable {
}
