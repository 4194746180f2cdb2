package androidx.appcompat.widget;

import java.util.Arrays;

/**
 * String building shared by the app's toString methods and error messages.
 */
public final class c_2 {

    private c_2() {
    }

    public static String c(String prefix, int value) {
        return prefix + value;
    }

    public static void h(byte[] bytes, StringBuilder builder, String separator) {
        builder.append(Arrays.toString(bytes));
        builder.append(separator);
    }
}
