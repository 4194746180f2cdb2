/*
 * Holds the settings of one chip read as nullable wrapper values, so an unset setting stays null
 * and is told apart from false or zero. Instances come from the static factory or the constructor,
 * and each setter overwrites a single field. Only the allowed file list is copied on the way in;
 * its getter hands out the held list itself, so a caller that changes that list changes this
 * configuration.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one chip read (access control, authentication steps, APDU sizes, timeouts), as
 * MRTDReadRequestBuilder decides them and MRTDManager logs them. An unset value is null.
 */
public class MRTDConfiguration implements Serializable {

    /**
     * Fixes the serialized form's version, so stored instances can still be read after changes to
     * the class that leave the fields compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The order in which BAC and PACE are tried. */
    public enum AccessControlPriority {
        BAC, PACE, BAC_PACE, PACE_BAC
    }

    /**
     * The Boolean flags are tri-state: null means unset, and auto-unboxing an unset flag, as in if
     * (config.getAAEnabled()), throws NullPointerException.
     */
    private Boolean AAEnabled;
    private AccessControlPriority accessControlPriority;
    /**
     * File identifiers as Short; a list passed to the setter is copied, so later changes to the
     * caller's list do not reach this one.
     */
    private List<Short> allowedFIDs;
    private Boolean BACByDefaultEnabled;
    private String CSCAKeyStoreType;
    private Boolean debugModeEnabled;
    private DocumentType documentType;
    private Boolean DSCSEnabled;
    private Boolean EACCAEnabled;
    private Boolean extendedLengthAPDUEnabled;
    /**
     * These three values are nullable Integers; unboxing an unset one into an int throws
     * NullPointerException, so callers check for null first.
     */
    private Integer extendedLengthMaxBufferBlockSize;
    private Integer NFCMinimalIsoDepTimeout;
    private Integer NFCReaderModePresenceCheckDelay;
    private Boolean PACEEnabled;

    /**
     * Gives the same result as the no-argument constructor: a configuration with every setting
     * null.
     */
    public static MRTDConfiguration createMRTDConfiguration() {
        return new MRTDConfiguration();
    }

    public Boolean getAAEnabled() {
        return AAEnabled;
    }

    public void setAAEnabled(Boolean AAEnabled) {
        this.AAEnabled = AAEnabled;
    }

    public AccessControlPriority getAccessControlPriority() {
        return accessControlPriority;
    }

    public void setAccessControlPriority(AccessControlPriority accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    public List<Short> getAllowedFIDs() {
        return allowedFIDs;
    }

    public void setAllowedFIDs(List<Short> allowedFIDs) {
        // A null list stays null rather than becoming an empty list; an empty list gives a new
        // empty copy.
        this.allowedFIDs = allowedFIDs == null ? null : new ArrayList<Short>(allowedFIDs);
    }

    public Boolean getBACByDefaultEnabled() {
        return BACByDefaultEnabled;
    }

    public void setBACByDefaultEnabled(Boolean BACByDefaultEnabled) {
        this.BACByDefaultEnabled = BACByDefaultEnabled;
    }

    public String getCSCAKeyStoreType() {
        return CSCAKeyStoreType;
    }

    public void setCSCAKeyStoreType(String CSCAKeyStoreType) {
        this.CSCAKeyStoreType = CSCAKeyStoreType;
    }

    public Boolean getDebugModeEnabled() {
        return debugModeEnabled;
    }

    public void setDebugModeEnabled(Boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public Boolean getDSCSEnabled() {
        return DSCSEnabled;
    }

    public void setDSCSEnabled(Boolean DSCSEnabled) {
        this.DSCSEnabled = DSCSEnabled;
    }

    public Boolean getEACCAEnabled() {
        return EACCAEnabled;
    }

    public void setEACCAEnabled(Boolean EACCAEnabled) {
        this.EACCAEnabled = EACCAEnabled;
    }

    public Boolean getExtendedLengthAPDUEnabled() {
        return extendedLengthAPDUEnabled;
    }

    public void setExtendedLengthAPDUEnabled(Boolean extendedLengthAPDUEnabled) {
        this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled;
    }

    public Integer getExtendedLengthMaxBufferBlockSize() {
        return extendedLengthMaxBufferBlockSize;
    }

    public void setExtendedLengthMaxBufferBlockSize(Integer extendedLengthMaxBufferBlockSize) {
        this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize;
    }

    public Integer getNFCMinimalIsoDepTimeout() {
        return NFCMinimalIsoDepTimeout;
    }

    public void setNFCMinimalIsoDepTimeout(Integer NFCMinimalIsoDepTimeout) {
        this.NFCMinimalIsoDepTimeout = NFCMinimalIsoDepTimeout;
    }

    public Integer getNFCReaderModePresenceCheckDelay() {
        return NFCReaderModePresenceCheckDelay;
    }

    public void setNFCReaderModePresenceCheckDelay(Integer NFCReaderModePresenceCheckDelay) {
        this.NFCReaderModePresenceCheckDelay = NFCReaderModePresenceCheckDelay;
    }

    public Boolean getPACEEnabled() {
        return PACEEnabled;
    }

    public void setPACEEnabled(Boolean PACEEnabled) {
        this.PACEEnabled = PACEEnabled;
    }
}
