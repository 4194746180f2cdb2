/*
 * Holds a mutable set of optional settings, each null until its setter assigns it, and gives them
 * value semantics through equals, hashCode and toString. Setters store what they are given with no
 * checks, so null, negative or empty values are all accepted. equals and hashCode read the same
 * eighteen fields, so two instances that compare equal always hash alike. allowedFIDs is compared,
 * hashed and printed by content rather than by reference. Being Serializable, an instance is
 * written out whole, and the fixed serialVersionUID decides which serialized forms can be read
 * back.
 */
package nl.galtatia.logging.data;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;

public final class MRTDConfiguration2 implements Serializable {
    /**
     * Fixed serialization version: reading a stream written with a different value fails with
     * InvalidClassException, so changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 79557L;
    /**
     * Every field below is a wrapper or reference type that starts as null, and equals, hashCode
     * and toString all handle null without throwing.
     */
    @Nullable
    private Boolean AAEnabled;
    @Nullable
    private String accessControlPriority;
    /**
     * Compared, hashed and printed element by element, so two distinct arrays holding the same
     * ints in the same order count as equal.
     */
    @Nullable
    private int[] allowedFIDs;
    @Nullable
    private Boolean BACByDefaultEnabled;
    @Nullable
    private String clientServerBaseUrl;
    @Nullable
    private Integer clientServerHttpRetries;
    @Nullable
    private Integer clientServerHttpWaitPeriod;
    @Nullable
    private String CSCAKeyStoreType;
    @Nullable
    private Boolean debugModeEnabled;
    @Nullable
    private String documentType;
    @Nullable
    private Boolean DSCSEnabled;
    @Nullable
    private Boolean EACCAEnabled;
    @Nullable
    private Boolean extendedLengthAPDUEnabled;
    @Nullable
    private Integer extendedLengthMaxBufferBlockSize;
    @Nullable
    private Integer NFCMaxBufferBlockSize;
    @Nullable
    private Integer NFCMinimalIsoDepTimeout;
    @Nullable
    private Integer NFCReaderModePresenceCheckDelay;
    @Nullable
    private Boolean PACEEnabled;

    /**
     * Like every setter here, stores the value exactly as given with no validation; passing null
     * puts the setting back to its initial unset state.
     */
    public final void setAAEnabled(Boolean AAEnabled) {
        this.AAEnabled = AAEnabled;
    }

    public final void setAccessControlPriority(String accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    /**
     * Keeps the caller's array itself, not a copy, so writing to that array afterwards changes
     * this object's equals, hashCode and toString results, and a hash-based collection already
     * holding this object may then fail to find it.
     */
    public final void setAllowedFIDs(int[] allowedFIDs) {
        this.allowedFIDs = allowedFIDs;
    }

    public final void setBACByDefaultEnabled(Boolean BACByDefaultEnabled) {
        this.BACByDefaultEnabled = BACByDefaultEnabled;
    }

    public final void setCSCAKeyStoreType(String CSCAKeyStoreType) {
        this.CSCAKeyStoreType = CSCAKeyStoreType;
    }

    public final void setClientServerBaseUrl(String clientServerBaseUrl) {
        this.clientServerBaseUrl = clientServerBaseUrl;
    }

    public final void setClientServerHttpRetries(Integer clientServerHttpRetries) {
        this.clientServerHttpRetries = clientServerHttpRetries;
    }

    public final void setClientServerHttpWaitPeriod(Integer clientServerHttpWaitPeriod) {
        this.clientServerHttpWaitPeriod = clientServerHttpWaitPeriod;
    }

    public final void setDSCSEnabled(Boolean DSCSEnabled) {
        this.DSCSEnabled = DSCSEnabled;
    }

    public final void setDebugModeEnabled(Boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public final void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public final void setEACCAEnabled(Boolean EACCAEnabled) {
        this.EACCAEnabled = EACCAEnabled;
    }

    public final void setExtendedLengthAPDUEnabled(Boolean extendedLengthAPDUEnabled) {
        this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled;
    }

    public final void setExtendedLengthMaxBufferBlockSize(Integer extendedLengthMaxBufferBlockSize) {
        this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize;
    }

    public final void setNFCMinimalIsoDepTimeout(Integer NFCMinimalIsoDepTimeout) {
        this.NFCMinimalIsoDepTimeout = NFCMinimalIsoDepTimeout;
    }

    public final void setNFCReaderModePresenceCheckDelay(Integer NFCReaderModePresenceCheckDelay) {
        this.NFCReaderModePresenceCheckDelay = NFCReaderModePresenceCheckDelay;
    }

    public final void setPACEEnabled(Boolean PACEEnabled) {
        this.PACEEnabled = PACEEnabled;
    }

    /**
     * Checks identity first as a shortcut, then rejects null and other types through instanceof;
     * because the class is final, only another instance of this exact class can pass.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MRTDConfiguration2)) {
            return false;
        }
        MRTDConfiguration2 other = (MRTDConfiguration2) o;
        // Each wrapper field follows the same pattern: two nulls match, one null against a value
        // fails, otherwise equals compares values, so Integer 1000 in both objects matches even
        // when they are different Integer objects.
        if (AAEnabled == null ? other.AAEnabled != null : !AAEnabled.equals(other.AAEnabled)) {
            return false;
        }
        if (BACByDefaultEnabled == null ? other.BACByDefaultEnabled != null
                : !BACByDefaultEnabled.equals(other.BACByDefaultEnabled)) {
            return false;
        }
        if (clientServerHttpRetries == null ? other.clientServerHttpRetries != null
                : !clientServerHttpRetries.equals(other.clientServerHttpRetries)) {
            return false;
        }
        if (clientServerHttpWaitPeriod == null ? other.clientServerHttpWaitPeriod != null
                : !clientServerHttpWaitPeriod.equals(other.clientServerHttpWaitPeriod)) {
            return false;
        }
        if (debugModeEnabled == null ? other.debugModeEnabled != null
                : !debugModeEnabled.equals(other.debugModeEnabled)) {
            return false;
        }
        if (DSCSEnabled == null ? other.DSCSEnabled != null : !DSCSEnabled.equals(other.DSCSEnabled)) {
            return false;
        }
        if (EACCAEnabled == null ? other.EACCAEnabled != null : !EACCAEnabled.equals(other.EACCAEnabled)) {
            return false;
        }
        if (extendedLengthAPDUEnabled == null ? other.extendedLengthAPDUEnabled != null
                : !extendedLengthAPDUEnabled.equals(other.extendedLengthAPDUEnabled)) {
            return false;
        }
        if (extendedLengthMaxBufferBlockSize == null ? other.extendedLengthMaxBufferBlockSize != null
                : !extendedLengthMaxBufferBlockSize.equals(other.extendedLengthMaxBufferBlockSize)) {
            return false;
        }
        if (NFCMaxBufferBlockSize == null ? other.NFCMaxBufferBlockSize != null
                : !NFCMaxBufferBlockSize.equals(other.NFCMaxBufferBlockSize)) {
            return false;
        }
        if (NFCMinimalIsoDepTimeout == null ? other.NFCMinimalIsoDepTimeout != null
                : !NFCMinimalIsoDepTimeout.equals(other.NFCMinimalIsoDepTimeout)) {
            return false;
        }
        if (NFCReaderModePresenceCheckDelay == null ? other.NFCReaderModePresenceCheckDelay != null
                : !NFCReaderModePresenceCheckDelay.equals(other.NFCReaderModePresenceCheckDelay)) {
            return false;
        }
        if (PACEEnabled == null ? other.PACEEnabled != null : !PACEEnabled.equals(other.PACEEnabled)) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal and a null array against an empty one as
        // different; for example {1, 2} matches a separate {1, 2} but not {2, 1}.
        if (!Arrays.equals(allowedFIDs, other.allowedFIDs)) {
            return false;
        }
        if (clientServerBaseUrl == null ? other.clientServerBaseUrl != null
                : !clientServerBaseUrl.equals(other.clientServerBaseUrl)) {
            return false;
        }
        if (CSCAKeyStoreType == null ? other.CSCAKeyStoreType != null
                : !CSCAKeyStoreType.equals(other.CSCAKeyStoreType)) {
            return false;
        }
        if (documentType == null ? other.documentType != null : !documentType.equals(other.documentType)) {
            return false;
        }
        if (accessControlPriority == null ? other.accessControlPriority != null
                : !accessControlPriority.equals(other.accessControlPriority)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same fields as equals, multiplying the running result by 59 and adding each
     * field's hash, or 43 when that field is null; overflow wraps silently in int arithmetic.
     * Example: with AAEnabled set to true, Boolean.TRUE.hashCode() is 1231, so the first step
     * gives 1 * 59 + 1231 = 1290.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = result * 59 + (AAEnabled == null ? 43 : AAEnabled.hashCode());
        result = result * 59 + (BACByDefaultEnabled == null ? 43 : BACByDefaultEnabled.hashCode());
        result = result * 59 + (clientServerHttpRetries == null ? 43 : clientServerHttpRetries.hashCode());
        result = result * 59 + (clientServerHttpWaitPeriod == null ? 43 : clientServerHttpWaitPeriod.hashCode());
        result = result * 59 + (debugModeEnabled == null ? 43 : debugModeEnabled.hashCode());
        result = result * 59 + (DSCSEnabled == null ? 43 : DSCSEnabled.hashCode());
        result = result * 59 + (EACCAEnabled == null ? 43 : EACCAEnabled.hashCode());
        result = result * 59 + (extendedLengthAPDUEnabled == null ? 43 : extendedLengthAPDUEnabled.hashCode());
        result = result * 59
                + (extendedLengthMaxBufferBlockSize == null ? 43 : extendedLengthMaxBufferBlockSize.hashCode());
        result = result * 59 + (NFCMaxBufferBlockSize == null ? 43 : NFCMaxBufferBlockSize.hashCode());
        result = result * 59 + (NFCMinimalIsoDepTimeout == null ? 43 : NFCMinimalIsoDepTimeout.hashCode());
        result = result * 59
                + (NFCReaderModePresenceCheckDelay == null ? 43 : NFCReaderModePresenceCheckDelay.hashCode());
        result = result * 59 + (PACEEnabled == null ? 43 : PACEEnabled.hashCode());
        // Arrays.hashCode yields 0 for a null array rather than the 43 used for other null fields,
        // and depends on element order, which keeps it consistent with the Arrays.equals test in
        // equals.
        result = result * 59 + Arrays.hashCode(allowedFIDs);
        result = result * 59 + (clientServerBaseUrl == null ? 43 : clientServerBaseUrl.hashCode());
        result = result * 59 + (CSCAKeyStoreType == null ? 43 : CSCAKeyStoreType.hashCode());
        result = result * 59 + (documentType == null ? 43 : documentType.hashCode());
        result = result * 59 + (accessControlPriority == null ? 43 : accessControlPriority.hashCode());
        return result;
    }

    /**
     * Lists every field as name=value with null printed as null; allowedFIDs goes through
     * Arrays.toString so it reads as [1, 2] instead of an array identity. The leading label is a
     * fixed string literal, not taken from the runtime class name.
     */
    @Override
    public final String toString() {
        return new StringBuilder("MRTDConfiguration(AAEnabled=")
                .append(AAEnabled).append(", allowedFIDs=").append(Arrays.toString(allowedFIDs))
                .append(", BACByDefaultEnabled=").append(BACByDefaultEnabled).append(", clientServerBaseUrl=")
                .append(clientServerBaseUrl).append(", clientServerHttpRetries=").append(clientServerHttpRetries)
                .append(", clientServerHttpWaitPeriod=").append(clientServerHttpWaitPeriod)
                .append(", CSCAKeyStoreType=").append(CSCAKeyStoreType).append(", debugModeEnabled=")
                .append(debugModeEnabled).append(", documentType=").append(documentType).append(", DSCSEnabled=")
                .append(DSCSEnabled).append(", EACCAEnabled=").append(EACCAEnabled)
                .append(", extendedLengthAPDUEnabled=").append(extendedLengthAPDUEnabled)
                .append(", extendedLengthMaxBufferBlockSize=").append(extendedLengthMaxBufferBlockSize)
                .append(", NFCMaxBufferBlockSize=").append(NFCMaxBufferBlockSize).append(", NFCMinimalIsoDepTimeout=")
                .append(NFCMinimalIsoDepTimeout).append(", NFCReaderModePresenceCheckDelay=")
                .append(NFCReaderModePresenceCheckDelay).append(", PACEEnabled=").append(PACEEnabled)
                .append(", accessControlPriority=").append(accessControlPriority).append(")")
                .toString();
    }
}
