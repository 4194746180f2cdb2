package util;

/**
 * The NFC read location of a document version, kept as an int (ordinal plus one, 0 for none):
 * 1 PASSPORT_FRONT_MIDDLE, 2 PASSPORT_FRONT_LOW, 3 PASSPORT_INNER_BACK_MIDDLE, 4 ID_MIDDLE,
 * 5 DL_MIDDLE. The metadata database stores the same numbers.
 */
public final class ListUtils {

    private static final String[] NAMES = {
            "PASSPORT_FRONT_MIDDLE", "PASSPORT_FRONT_LOW", "PASSPORT_INNER_BACK_MIDDLE", "ID_MIDDLE", "DL_MIDDLE"};

    private ListUtils() {
    }

    /** The database code of a value, which is the value itself (1 to 5). */
    public static int toCode(int value) {
        if (value < 1 || value > NAMES.length) {
            throw new IllegalArgumentException("No read location value " + value);
        }
        return value;
    }

    public static String toName(int value) {
        return value == 0 ? "null" : NAMES[value - 1];
    }
}
