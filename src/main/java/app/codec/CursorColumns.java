package app.codec;

/**
 * The NFC chip support of a document version, kept as an int (ordinal plus one, 0 for none):
 * 1 SUPPORTED, 2 UNSUPPORTED, 3 NO_NFC_CHIP, 4 UNKNOWN. The metadata database stores the same
 * numbers.
 */
public final class CursorColumns {

    private static final String[] NAMES = {"SUPPORTED", "UNSUPPORTED", "NO_NFC_CHIP", "UNKNOWN"};

    private CursorColumns() {
    }

    /** The database code of a value, which is the value itself (1 to 4). */
    public static int toCode(int value) {
        if (value < 1 || value > NAMES.length) {
            throw new IllegalArgumentException("No chip support value " + value);
        }
        return value;
    }

    public static String toName(int value) {
        return value == 0 ? "null" : NAMES[value - 1];
    }
}
