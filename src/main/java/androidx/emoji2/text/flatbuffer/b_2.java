package androidx.emoji2.text.flatbuffer;

/**
 * The app's own toString helper, filed under this package by the decompiler (not the library's):
 * the SDK's model classes finish their toString text with it.
 */
public final class b_2 {
    private b_2() {
    }

    /** Appends the closing text to the builder and returns the whole text. */
    public static String e(String suffix, StringBuilder builder) {
        builder.append(suffix);
        return builder.toString();
    }
}
