package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The metadata known of the document being read. Holds only what its callers in the build use (nothing yet).
 */
public class DocumentMetadata implements Serializable {
}
