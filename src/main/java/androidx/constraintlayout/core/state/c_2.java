package androidx.constraintlayout.core.state;

/**
 * R8-outlined helper of the app (not constraintlayout's): the name of a PACE mapping-preference
 * value kept as an int (ordinal plus one, 0 for null), as SecurityInfoComparators orders the
 * mappings.
 */
public final class c_2 {

    private c_2() {
    }

    public static String j(int value) {
        switch (value) {
            case 1:
                return "CAM_IM";
            case 2:
                return "CAM_GM";
            case 3:
                return "GM_CAM";
            case 4:
                return "IM_CAM";
            case 5:
                return "GM_IM";
            case 6:
                return "IM_GM";
            default:
                return "null";
        }
    }
}
