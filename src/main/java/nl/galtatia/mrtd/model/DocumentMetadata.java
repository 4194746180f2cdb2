package nl.galtatia.mrtd.model;

import java.io.Serializable;

/**
 * The metadata known of the document being read.
 */
public class DocumentMetadata implements Serializable {

    /** Where the metadata came from: the database shipped with the client, or the server. */
    public enum Source {
        CLIENT, SERVER
    }
}
