package nl.galtatia.mrtd.model;

/**
 * Whether the client allowed extended-length APDUs (MRTDReadRequestBuilder.ExtendedLengthAPDUPreference),
 * as logged.
 */
public enum ExtendedLengthAPDUPreference {
    AUTO, DISABLED
}
