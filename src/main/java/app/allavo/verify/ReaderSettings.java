/*
 * Carries every switch and preference for one read and can be built three ways: from defaults, as
 * a copy, or from all 21 values. Equality and hashing cover only eleven fields: fileIds,
 * documentType, secureMessaging, five feature flags, the agreement and key preferences, and
 * strictMode. Two settings that differ only in, say, retryLimit or bacEnabled therefore compare
 * equal.
 */
package app.allavo.verify;

import common.AuthType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.galtatia.mrtd.model.DocumentType;

/**
 * Settings for one read (the reader's config). The constructors copy fileIds and rawData, so later changes to the source
 * do not reach this object. rawData is transient and comes back null after deserialization.
 */
public final class ReaderSettings implements Serializable {

    public static final DocumentType DEFAULT_DOCUMENT_TYPE = DocumentType.ICAO_MRTD;
    /**
     * The full constructor substitutes these defaults whenever the matching preference argument is
     * 0.
     */
    public static final int DEFAULT_MAPPING_PREFERENCE = 2;
    public static final int DEFAULT_CIPHER_PREFERENCE = 1;
    public static final int DEFAULT_AGREEMENT_PREFERENCE = 1;
    public static final int DEFAULT_KEY_PREFERENCE = 5;

    public DocumentType documentType;
    public ArrayList<Short> fileIds;

    public boolean chipAuthEnabled;
    public boolean activeAuthEnabled;
    public boolean eacEnabled;
    public boolean passiveAuthEnabled;
    public boolean hashCheckEnabled;
    public boolean paceEnabled;
    public boolean cardAccessEnabled;
    public boolean secureMessaging;
    public boolean terminalAuthEnabled;

    public int mappingPreference;
    public int cipherPreference;
    public int agreementPreference;
    public int keyPreference;

    public transient byte[] rawData;

    /** BAC may be tried (off for PACE-only reads). */
    public boolean bacEnabled = true;
    /**
     * Like bacEnabled and paceFallbackToBac, this field and the next three are not constructor
     * parameters. The full constructor leaves all six at their initial values, and only the copy
     * constructor carries them over.
     */
    public boolean pacePreferred;
    public boolean bacTryStandardKeyParametersFirst;
    public boolean allowBrokenCertificateChains;
    public boolean shareFileChannelsWithClients;
    /** A failed PACE may fall back to BAC. */
    public boolean paceFallbackToBac = true;

    public boolean strictMode;
    public int maxAttempts;
    public int retryLimit;
    public int delayMs;
    public boolean extendedLength;

    /**
     * Uses ICAO MRTD with no file list and no raw data. Chip auth, active auth, passive auth, PACE
     * and terminal auth are on; EAC, hash check, card access and secure messaging are off.
     * Preferences take their defaults, strict mode is off and extended length is on.
     */
    public ReaderSettings() {
        this(
                DEFAULT_DOCUMENT_TYPE, null,
                true, true, false, true, false, true, false, false, true,
                DEFAULT_MAPPING_PREFERENCE, DEFAULT_CIPHER_PREFERENCE, DEFAULT_AGREEMENT_PREFERENCE, DEFAULT_KEY_PREFERENCE,
                null,
                false, 256, 223, 1373, true
        );
    }

    /**
     * Copies through the full constructor, so fileIds and rawData are duplicated again, and a 0
     * preference in the source would become the default here.
     */
    public ReaderSettings(ReaderSettings settings) {
        this(
                settings.documentType,
                settings.fileIds,
                settings.chipAuthEnabled,
                settings.activeAuthEnabled,
                settings.eacEnabled,
                settings.passiveAuthEnabled,
                settings.hashCheckEnabled,
                settings.paceEnabled,
                settings.cardAccessEnabled,
                settings.secureMessaging,
                settings.terminalAuthEnabled,
                settings.mappingPreference,
                settings.cipherPreference,
                settings.agreementPreference,
                settings.keyPreference,
                settings.rawData,
                settings.strictMode,
                settings.maxAttempts,
                settings.retryLimit,
                settings.delayMs,
                settings.extendedLength
        );
        // These six fields are not parameters of the full constructor; without these lines the
        // copy would fall back to their initial values.
        this.bacEnabled = settings.bacEnabled;
        this.pacePreferred = settings.pacePreferred;
        this.bacTryStandardKeyParametersFirst = settings.bacTryStandardKeyParametersFirst;
        this.allowBrokenCertificateChains = settings.allowBrokenCertificateChains;
        this.shareFileChannelsWithClients = settings.shareFileChannelsWithClients;
        this.paceFallbackToBac = settings.paceFallbackToBac;
    }

    public ReaderSettings(
            DocumentType documentType,
            ArrayList<Short> fileIds,
            boolean chipAuthEnabled,
            boolean activeAuthEnabled,
            boolean eacEnabled,
            boolean passiveAuthEnabled,
            boolean hashCheckEnabled,
            boolean paceEnabled,
            boolean cardAccessEnabled,
            boolean secureMessaging,
            boolean terminalAuthEnabled,
            int mappingPreference,
            int cipherPreference,
            int agreementPreference,
            int keyPreference,
            byte[] rawData,
            boolean strictMode,
            int maxAttempts,
            int retryLimit,
            int delayMs,
            boolean extendedLength
    ) {
        this.documentType = documentType;
        // Copies the list so later changes to the caller's list do not reach these settings; null
        // stays null instead of becoming an empty list.
        this.fileIds = fileIds == null ? null : new ArrayList<Short>(fileIds);
        this.chipAuthEnabled = chipAuthEnabled;
        this.activeAuthEnabled = activeAuthEnabled;
        this.eacEnabled = eacEnabled;
        this.passiveAuthEnabled = passiveAuthEnabled;
        this.hashCheckEnabled = hashCheckEnabled;
        this.paceEnabled = paceEnabled;
        this.cardAccessEnabled = cardAccessEnabled;
        this.secureMessaging = secureMessaging;
        this.terminalAuthEnabled = terminalAuthEnabled;

        // A preference of 0 falls back to the default
        mappingPreference = mappingPreference == 0 ? DEFAULT_MAPPING_PREFERENCE : mappingPreference;
        if (mappingPreference == 0) {
            this.mappingPreference = DEFAULT_MAPPING_PREFERENCE;
        } else {
            this.mappingPreference = mappingPreference;
        }


        cipherPreference = cipherPreference == 0 ? DEFAULT_CIPHER_PREFERENCE : cipherPreference;
        if (cipherPreference == 0) {
            this.cipherPreference = DEFAULT_CIPHER_PREFERENCE;
        } else {
            this.cipherPreference = cipherPreference;
        }

        agreementPreference = agreementPreference == 0 ? DEFAULT_AGREEMENT_PREFERENCE : agreementPreference;
        if (agreementPreference == 0) {
            this.agreementPreference = DEFAULT_AGREEMENT_PREFERENCE;
        } else {
            this.agreementPreference = agreementPreference;
        }

        keyPreference = keyPreference == 0 ? DEFAULT_KEY_PREFERENCE : keyPreference;
        if (keyPreference == 0) {
            this.keyPreference = DEFAULT_KEY_PREFERENCE;
        } else {
            this.keyPreference = keyPreference;
        }

        // Copies the array so later writes by the caller do not change these settings; an empty
        // array becomes an empty copy.
        if (rawData == null) {
            this.rawData = null;
        } else {
            this.rawData = new byte[rawData.length];
            System.arraycopy(rawData, 0, this.rawData, 0, rawData.length);
        }

        this.strictMode = strictMode;
        this.maxAttempts = maxAttempts;
        this.retryLimit = retryLimit;
        this.delayMs = delayMs;
        this.extendedLength = extendedLength;
    }

    /**
     * Mixes the same eleven fields that equals compares, using the usual 1231/1237 boolean hashes.
     * Preferences go through AuthType.ordinal, and a 0 preference contributes 0; a 0 can only
     * appear if the public field is assigned after construction. Since equals compares the raw
     * ints this hash is derived from, equal settings hash equally.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fileIds == null) ? 0 : fileIds.hashCode());
        result = prime * result + (secureMessaging ? 1231 : 1237);
        result = prime * result + ((documentType == null) ? 0 : documentType.hashCode());
        result = prime * result + (paceEnabled ? 1231 : 1237);
        result = prime * result + (chipAuthEnabled ? 1231 : 1237);
        result = prime * result + (cardAccessEnabled ? 1231 : 1237);
        result = prime * result + (hashCheckEnabled ? 1231 : 1237);
        result = prime * result + (eacEnabled ? 1231 : 1237);
        result = prime * result + (agreementPreference == 0 ? 0 : AuthType.ordinal(agreementPreference));
        result = prime * result + (keyPreference == 0 ? 0 : AuthType.ordinal(keyPreference));
        result = prime * result + (strictMode ? 1231 : 1237);
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ReaderSettings other = (ReaderSettings) obj;
        if (fileIds == null) {
            if (other.fileIds != null)
                return false;
        } else if (!fileIds.equals(other.fileIds))
            return false;
        if (secureMessaging != other.secureMessaging)
            return false;
        // documentType is compared by reference, not with equals.
        if (documentType != other.documentType)
            return false;
        if (paceEnabled != other.paceEnabled)
            return false;
        if (chipAuthEnabled != other.chipAuthEnabled)
            return false;
        if (cardAccessEnabled != other.cardAccessEnabled)
            return false;
        if (hashCheckEnabled != other.hashCheckEnabled)
            return false;
        if (eacEnabled != other.eacEnabled)
            return false;
        if (agreementPreference != other.agreementPreference)
            return false;
        if (keyPreference != other.keyPreference)
            return false;
        if (strictMode != other.strictMode)
            return false;
        return true;
    }

    /**
     * Returns a read-only view, not a copy, so changes made later through the public fileIds field
     * show through it.
     */
    public final List<Short> getFileIds() {
        return fileIds == null ? null : Collections.unmodifiableList(fileIds);
    }

    public final DocumentType getDocumentType() {
        return documentType;
    }

    public final int getRetryLimit() {
        return retryLimit;
    }

    public final boolean isCardAccessEnabled() {
        return cardAccessEnabled;
    }

    public final boolean isSecureMessaging() {
        return secureMessaging;
    }

}
