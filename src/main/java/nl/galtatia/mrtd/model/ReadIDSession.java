/*
 * Mutable state of one reading session: identifiers, device and client data, the NFC, OCR and VIZ
 * sub-sessions, the extracted document content, exceptions and the creation and expiry times.
 * saveState and restoreState form a memento pair. saveState lazily gives the session a random id
 * and snapshots a fixed subset of fields into a ReadIDSessionState, copying each mutable part.
 * restoreState accepts a snapshot only when it carries the same id, then copies those fields back.
 * Times are kept both as epoch milliseconds and as Date objects, and the getters prefer the
 * millisecond value when it is nonzero.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ReadIDSession implements Serializable, Cloneable {
    private static final long MAX_SESSION_EXPIRY_TIME = 72000000;

    private static final long serialVersionUID = 1;

    public String instanceId;
    public String sessionId;
    public String clientId;
    public String deviceId;
    public Set<DGsEnum> icaoDgsFilter;
    public String opaqueId;
    public String customerApplicationReference;
    public Chip chip;
    public App app;
    public Lib lib;
    public API api;
    public MRZOCR mrzOCR;
    /**
     * Id tying mementos to this session. It is set on the first saveState and checked by
     * restoreState. clone copies it, so a clone made after the id exists accepts the same
     * mementos.
     */
    private String sammyJankId;
    private NFC nfc;
    public VIZ viz;
    public NFCSession nfcSession;
    public OCRSession ocrSession;
    public VIZSession vizSession;
    public VIZImages vizImages;
    public DeviceInfo deviceInfo;
    public SessionType sessionType;
    public DocumentContent documentContent;
    public ConsolidatedIdentityData consolidatedIdentityData;
    private DocumentMetadata documentMetadata;
    /**
     * Starts as an empty list, but setExceptions can replace it with any list, including null.
     */
    public List<ExceptionLogItem> exceptions = new ArrayList<>();
    public Date creationDate;
    public Date expiryDate;
    /**
     * Epoch milliseconds, where 0 means not set; getExpiryDate returns a Date built from this
     * value whenever it is nonzero.
     */
    public long expiryTime;
    /**
     * Epoch milliseconds, where 0 means not set; setCreationDate treats a nonzero value as
     * "already set".
     */
    public long creationTime;

    /**
     * Raw map whose reference is final but whose contents may change. clone copies the reference,
     * so a session and its clone share the same map.
     */
    public final HashMap properties = new HashMap();

    /**
     * Object.clone copies each field's reference, so the clone shares exceptions, properties and
     * every sub-object with this session. A change made through one session's nested objects is
     * visible in the other.
     */
    public Object clone() throws CloneNotSupportedException {
        final Object result = super.clone();

        return result;
    }

    /**
     * Snapshot of the session id, the opaque id, the NFC, OCR and VIZ sessions, the document
     * content, the consolidated identity data and the VIZ images. As a non-static inner class,
     * each instance refers to its enclosing session, so serializing a snapshot also serializes
     * that session.
     */
    public class ReadIDSessionState implements Serializable {
        private static final long serialVersionUID = -7440686633057394826L;
        private String sammyJankId;
        private String sessionId;
        private NFCSession nfcSession;
        private OCRSession ocrSession;
        private VIZSession vizSession;
        private DocumentContent documentContent;
        private ConsolidatedIdentityData consolidatedIdentityData;
        private String opaqueId;
        private VIZImages vizImages;

        /**
         * Private, so only the enclosing session creates snapshots. Mutable parts are copied so
         * that later changes to the live session do not alter the snapshot; strings are kept as
         * they are.
         */
        private ReadIDSessionState(String sammyJankId, String sessionId,
                                   NFCSession nfcSession,
                                   OCRSession ocrSession, VIZSession vizSession,
                                   DocumentContent documentContent,
                                   ConsolidatedIdentityData consolidatedIdentityData,
                                   String opaqueId,
                                   VIZImages vizImages) {
            this.sammyJankId = sammyJankId;
            this.sessionId = sessionId;
            this.nfcSession = nfcSession == null ? null : nfcSession.copy();
            this.ocrSession = ocrSession == null ? null : ocrSession.copy();
            this.vizSession = vizSession == null ? null : vizSession.copy();
            this.documentContent = documentContent == null ? null : documentContent.copy();
            this.consolidatedIdentityData = consolidatedIdentityData == null ? null
                    : consolidatedIdentityData.copy();
            this.opaqueId = opaqueId;
            this.vizImages = vizImages == null ? null : vizImages.copy();
        }

        /**
         * This getter, like the getters below it, returns a fresh copy. restoreState therefore
         * never hands the snapshot's own objects to the session, and one snapshot can be restored
         * many times.
         */
        public ConsolidatedIdentityData getConsolidatedIdentityData() {
            return consolidatedIdentityData == null ? null : consolidatedIdentityData.copy();
        }

        public DocumentContent getDocumentContent() {
            return documentContent == null ? null : documentContent.copy();
        }

        public NFCSession getNFCSession() {
            return nfcSession == null ? null : nfcSession.copy();
        }

        public OCRSession getOCRSession() {
            return ocrSession == null ? null : ocrSession.copy();
        }

        public String getOpaqueId() {
            return opaqueId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public VIZImages getVIZImages() {
            return vizImages == null ? null : vizImages.copy();
        }

        public VIZSession getVIZSession() {
            return vizSession == null ? null : vizSession.copy();
        }
    }

    public API getApi() {
        return api;
    }

    public App getApp() {
        return app;
    }

    public Chip getChip() {
        return chip;
    }

    public String getClientId() {
        return clientId;
    }

    public ConsolidatedIdentityData getConsolidatedIdentityData() {
        return consolidatedIdentityData;
    }

    /**
     * Prefers creationTime and builds a new Date from it, so callers cannot change the stored
     * time. The creationDate field is used only when creationTime is 0, for example when the
     * public field was assigned directly.
     */
    public Date getCreationDate() {
        if (0L != creationTime) {
            return new Date(creationTime);
        }
        return creationDate;
    }

    public String getCustomerApplicationReference() {
        return customerApplicationReference;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DocumentContent getDocumentContent() {
        return documentContent;
    }

    public DocumentMetadata getDocumentMetadata() {
        return documentMetadata;
    }

    public List<ExceptionLogItem> getExceptions() {
        return exceptions;
    }

    public Date getExpiryDate() {
        if (0L != expiryTime) {
            return new Date(expiryTime);
        }
        return expiryDate;
    }

    public Set<DGsEnum> getIcaoDgsFilter() {
        return icaoDgsFilter;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Lib getLib() {
        return lib;
    }

    public MRZOCR getMrzOCR() {
        return mrzOCR;
    }

    public NFC getNFC() {
        return nfc;
    }

    /**
     * Never returns null: on first access it creates and stores an empty NFCSession. This call
     * therefore changes state, and a later saveState captures that empty session.
     */
    public NFCSession getNFCSession() {
        if (nfcSession == null) {
            nfcSession = new NFCSession();
        }

        return nfcSession;
    }

    public OCRSession getOCRSession() {
        return ocrSession;
    }

    public String getOpaqueId() {
        return opaqueId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public VIZImages getVIZImages() {
        return vizImages;
    }

    public VIZSession getVIZSession() {
        return vizSession;
    }

    public VIZ getViz() {
        return viz;
    }

    /**
     * A null memento throws NullPointerException. A memento whose id is null, or differs from this
     * session's id, throws IllegalArgumentException; a session that has never called saveState has
     * a null id and so rejects every memento. Only the eight captured fields are overwritten;
     * chip, app, dates and the other fields keep their current values.
     */
    public void restoreState(ReadIDSessionState memento) {
        if (null == memento.sammyJankId || !memento.sammyJankId.equals(this.sammyJankId)) {
            throw new IllegalArgumentException("Invalid memento");
        }
        this.sessionId = memento.getSessionId();
        this.nfcSession = memento.getNFCSession();
        this.ocrSession = memento.getOCRSession();
        this.vizSession = memento.getVIZSession();
        this.documentContent = memento.getDocumentContent();
        this.consolidatedIdentityData = memento.getConsolidatedIdentityData();
        this.opaqueId = memento.getOpaqueId();
        this.vizImages = memento.getVIZImages();
    }

    /**
     * The first call assigns a random UUID string as the id, and later calls reuse it, so every
     * snapshot from this session stays restorable here.
     */
    public ReadIDSessionState saveState() {
        if (null == this.sammyJankId) {
            this.sammyJankId = UUID.randomUUID().toString();
        }
        return new ReadIDSessionState(this.sammyJankId, this.sessionId, this.nfcSession, this.ocrSession, this.vizSession,
                this.documentContent, this.consolidatedIdentityData, this.opaqueId, this.vizImages);
    }

    public void setApi(API api) {
        this.api = api;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setChip(Chip chip) {
        this.chip = chip;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setConsolidatedIdentityData(ConsolidatedIdentityData consolidatedIdentityData) {
        this.consolidatedIdentityData = consolidatedIdentityData;
    }

    /**
     * Set-once: throws IllegalStateException if either the millisecond value or the Date is
     * already set. Passing null to an unset session leaves both cleared, so a later call can still
     * set the time. A new Date is stored rather than the argument.
     */
    public void setCreationDate(Date creationDate) {
        if (this.creationTime != 0L || this.creationDate != null) {
            throw new IllegalStateException("Creation time cannot be changed after the fact");
        }
        if (null == creationDate) {
            this.creationTime = 0L;
            this.creationDate = null;
        } else {
            this.creationTime = creationDate.getTime();
            this.creationDate = new Date(creationTime);
        }
    }

    public void setCustomerApplicationReference(String customerApplicationReference) {
        this.customerApplicationReference = customerApplicationReference;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDocumentContent(DocumentContent result) {
        this.documentContent = result;
    }

    public void setDocumentMetadata(DocumentMetadata documentMetadata) {
        this.documentMetadata = documentMetadata;
    }

    /**
     * Replaces the list reference; passing null makes getExceptions return null.
     */
    public void setExceptions(List<ExceptionLogItem> exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Unlike setCreationDate, this can be called any number of times; null clears both
     * representations. The Date field receives a new object built from the milliseconds.
     */
    public void setExpiryDate(Date expiryDate) {
            if (null == expiryDate) {
                this.expiryTime = 0L;
                this.expiryDate = null;
            } else {
                this.expiryTime = expiryDate.getTime();
                this.expiryDate = new Date(expiryTime);
            }
    }

    public void setIcaoDgsFilter(Set<DGsEnum> icaoDgsFilter) {
        this.icaoDgsFilter = icaoDgsFilter;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setLib(Lib lib) {
        this.lib = lib;
    }

    public void setMrzOCR(MRZOCR mrzOCR) {
        this.mrzOCR = mrzOCR;
    }

    public void setNFC(NFC nfc) {
        this.nfc = nfc;
    }

    public void setNFCSession(NFCSession session) {
        this.nfcSession = session;
    }

    public void setOCRSession(OCRSession ocrSession) {
        this.ocrSession = ocrSession;
    }

    public void setOpaqueId(String opaqueId) {
        // Null is allowed, and the limit is 255 characters. A 256-character value throws and
        // leaves the previous opaqueId in place.
        if (opaqueId != null && opaqueId.length() > 255) {
            throw new IllegalArgumentException("OpaqueId cannot be longer that 255 characters");
        }

        this.opaqueId = opaqueId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setVIZImages(VIZImages vizImages) {
        this.vizImages = vizImages;
    }

    public void setVIZSession(VIZSession vizSession) {
        this.vizSession = vizSession;
    }

    public void setViz(VIZ viz) {
        this.viz = viz;
    }
}
