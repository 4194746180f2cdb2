package androidx.emoji2.text.flatbuffer;

/**
 * R8-outlined helper of the app (not emoji2's): the name of a cipher-preference value kept as an
 * int (ordinal plus one, 0 for null), as SecurityInfoComparators orders the ciphers.
 */
public final class a {

    private a() {
    }

    public static String k(int value) {
        switch (value) {
            case 1:
                return "DESEDE_AES";
            case 2:
                return "AES_DESEDE";
            default:
                return "null";
        }
    }
}
