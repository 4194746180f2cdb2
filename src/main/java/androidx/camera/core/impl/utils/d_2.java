package androidx.camera.core.impl.utils;

import common.AuthType;

import com.google.firebase.encoders.FieldDescriptor;

import java.util.HashMap;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

import com.google.firebase.encoders.proto.AtProtobuf;

public final class d_2 {

    /**
     * Returns the first value whose normalized code equals code; no match throws
     * NumberFormatException.
     */
    public static int a(int code) {
        for (int type : AuthType.values(4)) {
            if (normalizeCode(type) == code) {
                return type;
            }
        }
        throw new NumberFormatException(androidx.appcompat.widget.c_2.c("Invalid code ", code));
    }

    /**
     * Only codes 1 to 4 are accepted and returned unchanged.
     */
    public static int normalizeCode(int code) {
        if (code == 1) {
            return 1;
        }
        if (code == 2) {
            return 2;
        }
        if (code == 3) {
            return 3;
        }
        // Any other value reaches throw null, which raises a NullPointerException.
        if (code != 4) {
            throw null;
        }
        return 4;
    }

    /**
     * Integer.hashCode returns the value itself, so value 7, offset 3, multiplier 31 gives 310;
     * overflow wraps silently.
     */
    public static int c(int value, int offset, int multiplier) {
        return (Integer.hashCode(value) + offset) * multiplier;
    }

    public static FieldDescriptor withIndex(int index, FieldDescriptor.Builder builder) {
        return builder.withProperty(new AtProtobuf().tag(index).build()).build();
    }

    /**
     * Any earlier entry for key is overwritten; result is returned as given, whatever the map
     * held.
     */
    public static Short putAndReturn(byte b, HashMap map, Short key, short result) {
        map.put(key, Byte.valueOf(b));
        return result;
    }

    public static String f(String prefix, int i, String suffix) {
        return new StringBuilder(prefix).append(i).append(suffix).toString();
    }

    /**
     * Returns everything the builder holds, including content appended before this call.
     */
    public static String appendChar(StringBuilder builder, String text, char c) {
        builder.append(text);
        builder.append(c);
        return builder.toString();
    }

    public static String appendTagNo(ASN1TaggedObject taggedObject, StringBuilder builder) {
        builder.append(taggedObject.getTagNo());
        return builder.toString();
    }

    /**
     * The whole builder contents, prefix and suffix included, become the class name registered
     * under algorithm.
     */
    public static void addAlgorithmName(StringBuilder builder, String prefix, String suffix, ConfigurableProvider provider, String algorithm) {
        builder.append(prefix);
        builder.append(suffix);
        provider.addAlgorithm(algorithm, builder.toString());
    }

    /**
     * Codes 1 to 4 map to names; code 4 gives "UNKNOWN", any other value throws a
     * NullPointerException.
     */
    public static String describeBacPace(int code) {
        if (code == 1) {
            return "NONE";
        }
        if (code == 2) {
            return "NO_PACE";
        }
        if (code == 3) {
            return "NO_BAC";
        }
        if (code != 4) {
            throw null;
        }
        return "UNKNOWN";
    }

    /**
     * Same names as describeBacPace, but out-of-range codes give the text "null" instead of
     * throwing.
     */
    public static String k(int code) {
        if (code == 1) {
            return "NONE";
        }
        if (code == 2) {
            return "NO_PACE";
        }
        if (code == 3) {
            return "NO_BAC";
        }
        if (code == 4) {
            return "UNKNOWN";
        }
        return "null";
    }

    /**
     * Only codes 1 and 2 have names; everything else, including 3 and 4, gives "null".
     */
    public static String describeChipStatus(int code) {
        if (code == 1) {
            return "NO_CHIP";
        }
        if (code == 2) {
            return "UNSUPPORTED";
        }
        return "null";
    }

    /**
     * Codes 1, 2 and 3 map to INVARIANT, IN and OUT; others give "null".
     */
    public static String describeDirection(int code) {
        if (code == 1) {
            return "INVARIANT";
        }
        if (code == 2) {
            return "IN";
        }
        if (code == 3) {
            return "OUT";
        }
        return "null";
    }
}
