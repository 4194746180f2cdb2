package androidx.constraintlayout.core.state;

/**
 * R8-outlined helper of the app (not constraintlayout's): the name of an agreement-preference value
 * kept as an int (ordinal plus one, 0 for null), as SecurityInfoComparators orders the algorithms.
 */
public final class b_2 {

    private b_2() {
    }

    public static String f(int value) {
        switch (value) {
            case 1:
                return "ECDH_DH";
            case 2:
                return "DH_ECDH";
            default:
                return "null";
        }
    }
}
