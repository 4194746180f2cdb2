/*
 * Mutable, serializable holder for sixteen numbered hash byte arrays plus algorithm names,
 * certificate and signature bytes, and version strings. Lombok generates a setter for each field
 * and equals/hashCode over every field, comparing arrays by content. The class has no getters, so
 * once values are set they are exposed only through equality, serialization and the hand-written
 * toString.
 */
package passport;

import java.io.Serializable;
import java.util.Arrays;

import lombok.EqualsAndHashCode;
import lombok.Setter;

/**
 * Lombok setters store the given array reference itself, so a caller who later changes that array
 * also changes this object's state and its hash code.
 */
@Setter
@EqualsAndHashCode
public final class EfSod implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 567195L;

    private byte[] dg10hash;

    private byte[] dg11hash;

    private byte[] dg12hash;

    private byte[] dg13hash;

    private byte[] dg14hash;

    private byte[] dg15hash;

    private byte[] dg16hash;

    private byte[] dg1hash;

    private byte[] dg2hash;

    private byte[] dg3hash;

    private byte[] dg4hash;

    private byte[] dg5hash;

    private byte[] dg6hash;

    private byte[] dg7hash;

    private byte[] dg8hash;

    private byte[] dg9hash;

    /**
     * Algorithm and version names are stored as given strings, and no setter checks them.
     */
    private String digestAlgorithm;

    private String digestEncryptionAlgorithm;

    private byte[] docSigningCertificate;

    private String docSigningCertificateError;

    private byte[] encryptedDigest;

    private byte[] issuerX500Principal;

    private String ldsVersion;

    private byte[] rawData;

    private String serialNumber;

    private String signerInfoDigestAlgorithm;

    private String unicodeVersion;

    @Override
    public String toString() {
        // Arrays.toString prints each array's contents as signed decimals, for example bytes 0x01
        // and 0xFF print as "[1, -1]", and an unset array prints as "null"; rawData is printed in
        // full, so the output grows with its length.
        return "EFSOD(dg10hash=" + Arrays.toString(dg10hash)
                + ", dg11hash=" + Arrays.toString(dg11hash)
                + ", dg12hash=" + Arrays.toString(dg12hash)
                + ", dg13hash=" + Arrays.toString(dg13hash)
                + ", dg14hash=" + Arrays.toString(dg14hash)
                + ", dg15hash=" + Arrays.toString(dg15hash)
                + ", dg16hash=" + Arrays.toString(dg16hash)
                + ", dg1hash=" + Arrays.toString(dg1hash)
                + ", dg2hash=" + Arrays.toString(dg2hash)
                + ", dg3hash=" + Arrays.toString(dg3hash)
                + ", dg4hash=" + Arrays.toString(dg4hash)
                + ", dg5hash=" + Arrays.toString(dg5hash)
                + ", dg6hash=" + Arrays.toString(dg6hash)
                + ", dg7hash=" + Arrays.toString(dg7hash)
                + ", dg8hash=" + Arrays.toString(dg8hash)
                + ", dg9hash=" + Arrays.toString(dg9hash)
                + ", digestAlgorithm=" + digestAlgorithm
                + ", digestEncryptionAlgorithm=" + digestEncryptionAlgorithm
                + ", docSigningCertificate=" + Arrays.toString(docSigningCertificate)
                + ", docSigningCertificateError=" + docSigningCertificateError
                + ", encryptedDigest=" + Arrays.toString(encryptedDigest)
                + ", issuerX500Principal=" + Arrays.toString(issuerX500Principal)
                + ", ldsVersion=" + ldsVersion
                + ", rawData=" + Arrays.toString(rawData)
                + ", serialNumber=" + serialNumber
                + ", signerInfoDigestAlgorithm=" + signerInfoDigestAlgorithm
                + ", unicodeVersion=" + unicodeVersion
                + ")";
    }
}
