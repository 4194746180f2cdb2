package nl.galtatia.mrtd.model;

/** Which access control a document's chip can't do, from the document metadata. */
public enum AccessControlLimitation {
    NONE, NO_PACE, NO_BAC, UNKNOWN
}
