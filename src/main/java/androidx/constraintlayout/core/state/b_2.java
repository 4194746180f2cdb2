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

    /** The driving licence categories, in the order of their codes (1 for AM). */
    private static final String[] CATEGORIES = {
            "AM", "A1", "A2", "A", "B1", "B", "C1", "C", "D1", "D", "BE", "C1E", "CE", "D1E", "DE"};

    /** The name of a driving licence category code, "null" for 0 or an unknown code. */
    public static String c(int code) {
        return code >= 1 && code <= CATEGORIES.length ? CATEGORIES[code - 1] : "null";
    }

    /** The code of a driving licence category name, 0 when unknown. */
    public static int categoryCode(String category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                return i + 1;
            }
        }
        return 0;
    }
}
