package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * An exception recorded in a session. Holds only what its callers in the build use (nothing yet).
 */
public class ExceptionLogItem implements Serializable {
}
