package androidx.camera.core.processing;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class g_2 {
    /**
     * Java's % keeps the sign: 5, 3, 2, 4 gives 6 % 4 = 2, while 0, 0, 2, 4 gives -2.
     */
    public static int a(int index, int position, int size, int length) {
        return (index + position - size) % length;
    }

    /**
     * Negative values print as their 32-bit two's complement, so -1 appends "ffffffff".
     */
    public static String b(int value, StringBuilder builder) {
        builder.append(Integer.toHexString(value));
        return builder.toString();
    }

    /**
     * Hex digits are lowercase and unpadded; 10 and 255 with ":" append "a:ff".
     */
    public static String c(int first, StringBuilder builder, String separator, int second) {
        builder.append(Integer.toHexString(first));
        builder.append(separator);
        builder.append(Integer.toHexString(second));
        return builder.toString();
    }

    /**
     * The fragment is appended through its toString, and null appends "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String separator) {
        return new StringBuilder(prefix).append(fragment).append(separator).toString();
    }

    public static String concatException(String prefix, IOException exception) {
        return new StringBuilder(prefix).append(exception).toString();
    }

    /**
     * The class name is the builder's full contents; the caller's builder keeps them, and the
     * returned builder is new and empty.
     */
    public static StringBuilder addAlgorithmAndReset(StringBuilder builder, String prefix, String suffix, ConfigurableProvider provider, String algorithm) {
        builder.append(prefix);
        builder.append(suffix);
        provider.addAlgorithm(algorithm, builder.toString());
        return new StringBuilder();
    }
}
