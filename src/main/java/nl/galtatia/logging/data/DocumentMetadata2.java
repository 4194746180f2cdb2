package nl.galtatia.logging.data;

import java.io.Serializable;

/** The document metadata part of a log message: where it came from and what it says of the chip. */
public final class DocumentMetadata2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String source;
    private Long creationTimestamp;
    private String nfcChipSupport;
    private String nfcReadLocation;
    private String accessControlLimitation;
    private Boolean extendedLengthAPDUFallbackSupport;

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public Long getCreationTimestamp() { return creationTimestamp; }
    public void setCreationTimestamp(Long creationTimestamp) { this.creationTimestamp = creationTimestamp; }
    public String getNfcChipSupport() { return nfcChipSupport; }
    public void setNfcChipSupport(String nfcChipSupport) { this.nfcChipSupport = nfcChipSupport; }
    public String getNfcReadLocation() { return nfcReadLocation; }
    public void setNfcReadLocation(String nfcReadLocation) { this.nfcReadLocation = nfcReadLocation; }
    public String getAccessControlLimitation() { return accessControlLimitation; }
    public void setAccessControlLimitation(String accessControlLimitation) { this.accessControlLimitation = accessControlLimitation; }
    public Boolean getExtendedLengthAPDUFallbackSupport() { return extendedLengthAPDUFallbackSupport; }
    public void setExtendedLengthAPDUFallbackSupport(Boolean support) { this.extendedLengthAPDUFallbackSupport = support; }

    @Override
    public String toString() {
        return "DocumentMetadata(source=" + source + ", creationTimestamp=" + creationTimestamp + ", nfcChipSupport="
                + nfcChipSupport + ", nfcReadLocation=" + nfcReadLocation + ", accessControlLimitation="
                + accessControlLimitation + ", extendedLengthAPDUFallbackSupport=" + extendedLengthAPDUFallbackSupport + ")";
    }
}
