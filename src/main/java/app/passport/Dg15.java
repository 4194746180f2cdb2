/*
 * Holds a passport's active-authentication public key as its type name and raw encoded bytes.
 * Equality, hash and text form are computed from both values by content.
 */
package app.passport;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 存储主动认证公钥的类型和原始数据。
 */
public final class Dg15 implements Serializable {
    private static final long serialVersionUID = 701422L;
    private byte[] rawData;
    private String typeOfPublicKey;

    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public final void setTypeOfPublicKey(String typeOfPublicKey) {
        this.typeOfPublicKey = typeOfPublicKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Dg15)) {
            return false;
        }
        Dg15 other1 = (Dg15) obj;

        Object this$1 = typeOfPublicKey;
        Object other$1 = other1.typeOfPublicKey;
        if (this$1 == null ? other$1 != null : !this$1.equals(other$1)) {
            return false;
        }

        // Arrays.equals compares byte contents, so two distinct arrays holding the same bytes
        // count as equal; null matches only null.
        if (!Arrays.equals(rawData, other1.rawData)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The type's hash is taken first (43 when it is null), then the byte-content hash (0 for
        // null). Example: with both null, (1 * 59 + 43) * 59 + 0 = 6018.
        final int PRIME = 59;
        int result = 1;
        final Object $typeOfPublicKey = typeOfPublicKey;
        result = result * PRIME + ($typeOfPublicKey == null ? 43 : $typeOfPublicKey.hashCode());
        result = result * PRIME + Arrays.hashCode(rawData);
        return result;
    }

    @Override
    public final String toString() {
        return "ICAODG15(" +
                "typeOfPublicKey=" + typeOfPublicKey +
                ", rawData=" + Arrays.toString(rawData) + ")";
    }
}
