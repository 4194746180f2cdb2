package nl.galtatia.mrtd.model;

/**
 * The access control the client asked for (MRTDReadRequestBuilder.AccessControlOption), as logged.
 */
public enum AccessControlPreference {
    AUTO, BAC_PREFERRED, PACE_PREFERRED, BAC_ONLY, PACE_ONLY
}
