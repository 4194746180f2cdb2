/*
 * Collects the state of a chip read as it proceeds, through callbacks for each step:
 * onDocumentStart begins a document, onFeaturesDiscovered records the protocols the chip shows,
 * onSODFinished, onDGFinished and onDGFailed record each file, and onBACFailed marks a failed BAC,
 * while the two statuses are set directly. Data groups sit in a TreeMap and failed group numbers
 * in a TreeSet, so both iterate in ascending group number. copy gives a snapshot with its own
 * collections that shares the byte arrays and status objects with this session.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The state of the chip read in a session: the document type, the features the chip showed, the
 * outcome of access control and verification, and the raw files read.
 */
public class NFCSession implements Serializable {

    private DocumentType documentType;
    private boolean AAPresent;
    private boolean BACPresent;
    private boolean BAPPresent;
    private boolean EACCAPresent;
    private boolean PACEPresent;
    private boolean BACFailed;
    private AccessControlStatus accessControlStatus;
    private VerificationStatus verificationStatus;
    private byte[] sod;
    private byte[] com;
    /**
     * Final and only ever cleared or filled in place, so a map obtained from getDataGroups stays
     * live and sees later reads.
     */
    private final TreeMap<Integer, byte[]> dataGroups = new TreeMap<Integer, byte[]>();
    private final TreeSet<Integer> failedDataGroups = new TreeSet<Integer>();

    public NFCSession copy() {
        NFCSession copy = new NFCSession();
        copy.documentType = documentType;
        copy.AAPresent = AAPresent;
        copy.BACPresent = BACPresent;
        copy.BAPPresent = BAPPresent;
        copy.EACCAPresent = EACCAPresent;
        copy.PACEPresent = PACEPresent;
        copy.BACFailed = BACFailed;
        copy.accessControlStatus = accessControlStatus;
        copy.verificationStatus = verificationStatus;
        // The SOD, COM and status objects are shared by reference: changing a byte of the copy's
        // SOD changes this session's too.
        copy.sod = sod;
        copy.com = com;
        // putAll into the copy's own TreeMap keeps the ascending order and lets later put and
        // clear calls on either session leave the other alone.
        copy.dataGroups.putAll(dataGroups);
        copy.failedDataGroups.addAll(failedDataGroups);
        return copy;
    }

    /** A new document: what an earlier read of another document left is dropped. */
    public void onDocumentStart(DocumentType documentType) {
        // The five feature flags are kept as they were; only onFeaturesDiscovered changes them.
        this.documentType = documentType;
        BACFailed = false;
        accessControlStatus = null;
        verificationStatus = null;
        sod = null;
        com = null;
        dataGroups.clear();
        failedDataGroups.clear();
    }

    public void onFeaturesDiscovered(boolean AAPresent, boolean BACPresent, boolean BAPPresent, boolean EACCAPresent,
                                     boolean PACEPresent) {
        this.AAPresent = AAPresent;
        this.BACPresent = BACPresent;
        this.BAPPresent = BAPPresent;
        this.EACCAPresent = EACCAPresent;
        this.PACEPresent = PACEPresent;
    }

    public void onSODFinished(byte[] sod, byte[] com) {
        this.sod = sod;
        this.com = com;
    }

    public void onDGFailed(int dgNumber) {
        // A set, so reporting the same group twice keeps one entry; nothing here removes the group
        // from dataGroups.
        failedDataGroups.add(dgNumber);
    }

    public void onDGFinished(int dgNumber, byte[] bytes) {
        // A null result is neither stored nor marked as failed, so that group shows up in neither
        // collection; a second call for the same number replaces the earlier bytes.
        if (bytes != null) {
            dataGroups.put(dgNumber, bytes);
        }
    }

    public void onBACFailed() {
        // Stays true until the next onDocumentStart sets it back to false.
        BACFailed = true;
    }

    public DocumentType getDocumentType() { return documentType; }
    public boolean isAAPresent() { return AAPresent; }
    public boolean isBACPresent() { return BACPresent; }
    public boolean isBAPPresent() { return BAPPresent; }
    public boolean isEACCAPresent() { return EACCAPresent; }
    public boolean isPACEPresent() { return PACEPresent; }
    public boolean isBACFailed() { return BACFailed; }
    public AccessControlStatus getAccessControlStatus() { return accessControlStatus; }
    public void setAccessControlStatus(AccessControlStatus accessControlStatus) { this.accessControlStatus = accessControlStatus; }
    public VerificationStatus getVerificationStatus() { return verificationStatus; }
    public void setVerificationStatus(VerificationStatus verificationStatus) { this.verificationStatus = verificationStatus; }
    public byte[] getSOD() { return sod; }
    public byte[] getCOM() { return com; }
    /**
     * Returns the live map, not a copy, so writes through it change this session.
     */
    public Map<Integer, byte[]> getDataGroups() { return dataGroups; }
    public TreeSet<Integer> getFailedDataGroups() { return failedDataGroups; }
}
