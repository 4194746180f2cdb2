package nl.galtatia.mrtd.model;

/**
 * A LIGHT session never hands the raw chip data (SOD, data group bytes) to the client.
 */
public enum SessionType {
    STANDARD, LIGHT
}
