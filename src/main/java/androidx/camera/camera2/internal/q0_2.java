package androidx.camera.camera2.internal;

/**
 * The app's own hashCode helper, filed under this package by the decompiler (not the library's).
 */
public final class q0_2 {
    private q0_2() {
    }

    /** The three strings joined, in order. */
    public static String d(String first, String second, String third) {
        return first + second + third;
    }

    /** Adds the value's hash to the running hash and multiplies the sum by the factor. */
    public static int j(Object value, int hash, int factor) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }
}
