/*
 * Keeps the raw bytes of ICAO data group 14 together with the PACE algorithm OIDs it lists, and
 * compares and hashes both arrays by content rather than by identity.
 */
package app.passport;

import java.io.Serializable;
import java.util.Arrays;

/**
 * ICAO 数据组 14 的原始数据及支持的 PACE 算法 OID。
 */
public final class Dg14 implements Serializable {
    private static final long serialVersionUID = 266809L;
    private byte[] rawData;
    private String[] supportedPACEAlgorithmOIDs;

    /**
     * Stores the given array without copying it, so the caller's later writes change this object's
     * equality and hash.
     */
    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public final void setSupportedPACEAlgorithmOIDs(String[] supportedPACEAlgorithmOIDs) {
        this.supportedPACEAlgorithmOIDs = supportedPACEAlgorithmOIDs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Dg14)) {
            return false;
        }
        Dg14 other1 = (Dg14) obj;

        if (!Arrays.equals(rawData, other1.rawData)) {
            return false;
        }
        // deepEquals compares the OID strings element by element; two null arrays are equal, but a
        // null array and an empty one are not.
        if (!Arrays.deepEquals(supportedPACEAlgorithmOIDs, other1.supportedPACEAlgorithmOIDs)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equals (1 * 59 + hash(rawData)) * 59 + hash(OIDs), where a null array hashes to 0.
        return (Arrays.hashCode(rawData) + 59) * 59 + Arrays.deepHashCode(supportedPACEAlgorithmOIDs);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ICAODG14(rawData=");
        androidx.appcompat.widget.c_2.h(rawData, builder, ", supportedPACEAlgorithmOIDs=");
        return builder.append(Arrays.deepToString(supportedPACEAlgorithmOIDs)).append(")").toString();
    }
}
