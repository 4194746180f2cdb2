package common;

/**
 * Helpers for the enums that are kept as plain ints: a value is its constant's ordinal plus one,
 * and 0 stands for null.
 */
public final class AuthType {

    private AuthType() {
    }

    /**
     * The values of an enum with count constants: 1 to count, in declaration order.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * The ordinal of a non-null value.
     */
    public static int ordinal(int value) {
        return value - 1;
    }
}
