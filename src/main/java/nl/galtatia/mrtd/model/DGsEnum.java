/*
 * Maps a fixed set of DG constants to short fid values and back. It also turns sets of constants
 * into sets of fids or of constant names.
 */
package nl.galtatia.mrtd.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum DGsEnum {
    DG1((short)0x0101),
    DG2((short)0x0102),
    DG5((short)0x0105),
    DG6((short)0x0106),
    DG7((short)0x0107),
    DG8((short)0x0108),
    DG9((short)0x0109),
    DG10((short)0x010a),
    DG11((short)0x010b),
    DG12((short)0x010c),
    DG13((short)0x010d),
    DG16((short)0x0110);

    /**
     * Reverse lookup from fid to constant. The enum constants exist before this static initializer
     * runs, so each getFid call here sees its value. A constant added above that is not also put
     * here is not found by fromFid or hasFid.
     */
    private static final Map<Short, DGsEnum> DG_ENUMS = Collections.unmodifiableMap(new HashMap<Short, DGsEnum>() {
        {
            put(DG1.getFid(), DG1);
            put(DG2.getFid(), DG2);
            put(DG5.getFid(), DG5);
            put(DG6.getFid(), DG6);
            put(DG7.getFid(), DG7);
            put(DG8.getFid(), DG8);
            put(DG9.getFid(), DG9);
            put(DG10.getFid(), DG10);
            put(DG11.getFid(), DG11);
            put(DG12.getFid(), DG12);
            put(DG13.getFid(), DG13);
            put(DG16.getFid(), DG16);
        }
    });

    /**
     * Returns null for a null input and a new mutable set otherwise, including for an empty input.
     * The result has as many entries as the input, because no two constants share a fid.
     */
    public static Set<Short> convertToIdSet(Set<DGsEnum> dgsEnumSet) {
        if (dgsEnumSet == null) {
            return null;
        }
        if (dgsEnumSet.isEmpty()) {
            return new HashSet<>();
        }

        Set<Short> result = new HashSet<>();
        for (DGsEnum dgEnum : dgsEnumSet) {
            result.add(dgEnum.getFid());
        }
        return result;
    }

    /**
     * Has the same null and empty handling as convertToIdSet, but collects name() values, such as
     * "DG11".
     */
    public static Set<String> convertToStringSet(Set<DGsEnum> dgsEnumSet) {
        if (dgsEnumSet == null) {
            return null;
        }
        if (dgsEnumSet.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> result = new HashSet<>();
        for (DGsEnum dgEnum : dgsEnumSet) {
            result.add(dgEnum.name());
        }
        return result;
    }

    /**
     * Returns null for any fid that is not a key of the map, for example 0x0103.
     */
    public static DGsEnum fromFid(short fid) {
        if (!hasFid(fid)) {
            return null;
        }
        return DG_ENUMS.get(fid);
    }

    public static boolean hasFid(short fid) {
        return DG_ENUMS.containsKey(fid);
    }

    private final short fid;

    private DGsEnum(short fid) {
        this.fid = fid;
    }

    public short getFid() {
        return fid;
    }
}
