package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * What the reader learnt of the chip: its tag technologies, whether it was read, and whether
 * extended-length APDUs were used.
 */
public class Chip implements Serializable {

    private TreeSet<ChipType> chipTypes;
    private Boolean chipRead;
    private Boolean extendedLengthAPDUSupported;

    public Set<ChipType> getChipTypes() {
        return chipTypes;
    }

    public void setChipTypes(Set<ChipType> chipTypes) {
        this.chipTypes = chipTypes == null ? null : new TreeSet<ChipType>(chipTypes);
    }

    public Boolean getChipRead() {
        return chipRead;
    }

    public void setChipRead(Boolean chipRead) {
        this.chipRead = chipRead;
    }

    public Boolean getExtendedLengthAPDUSupported() {
        return extendedLengthAPDUSupported;
    }

    public void setExtendedLengthAPDUSupported(Boolean extendedLengthAPDUSupported) {
        this.extendedLengthAPDUSupported = extendedLengthAPDUSupported;
    }
}
