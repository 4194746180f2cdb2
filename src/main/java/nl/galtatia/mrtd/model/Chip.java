package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * What was learnt about the document chip in a session. Holds only what its callers in the build use (nothing yet).
 */
public class Chip implements Serializable {
}
