package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * A page image result of the document capture. Holds only what its callers in the build use (nothing yet).
 */
public class GaltaTia implements Serializable {
}
