package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Arrays;

/** The chip part of a log message: its tag technologies, whether it was read, extended-length use. */
public final class ChipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private ChipType[] chipTypes;
    private Boolean chipRead;
    private Boolean extendedLengthAPDUSupported;

    public ChipType[] getChipTypes() { return chipTypes; }
    public void setChipTypes(ChipType[] chipTypes) { this.chipTypes = chipTypes; }
    public Boolean getChipRead() { return chipRead; }
    public void setChipRead(Boolean chipRead) { this.chipRead = chipRead; }
    public Boolean getExtendedLengthAPDUSupported() { return extendedLengthAPDUSupported; }
    public void setExtendedLengthAPDUSupported(Boolean supported) { this.extendedLengthAPDUSupported = supported; }

    @Override
    public String toString() {
        return "Chip(chipTypes=" + Arrays.toString(chipTypes) + ", chipRead=" + chipRead
                + ", extendedLengthAPDUSupported=" + extendedLengthAPDUSupported + ")";
    }
}
