package nl.galtatia.mrtd.model;

/**
 * The access control protocol a chip read runs: BAC or PACE for ICAO documents, BAP for eDLs.
 */
public enum AccessControlType {
    UNKNOWN, BAC, PACE, BAP
}
