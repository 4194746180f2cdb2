/*
 * Serializable holder for active-authentication settings: digest and signature algorithm names and
 * public key bytes, with Lombok accessors.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import lombok.Data;

@Data
/**.
 * AAConfig model
 */
public final class AAConfig2 implements Serializable {

    private static final long serialVersionUID = 253865L;

    private String digestAlgorithm;
    private byte[] publicKey;
    private String signatureAlgorithm;

    /**
     * Arguments run digest, signature, key, which is not the field order.
     */
    public AAConfig2(String digestAlgorithm, String signatureAlgorithm, byte[] publicKey) {
        this.digestAlgorithm = digestAlgorithm;
        this.publicKey = publicKey;
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
