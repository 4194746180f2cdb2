package metadata;

import java.io.Serializable;

/**
 * The API part of a log message (the server session's metadata); the chip reader fills none of it.
 */
public final class Metadata implements Serializable {

    private static final long serialVersionUID = 1L;
}
