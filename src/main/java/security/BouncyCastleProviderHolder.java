package security;

import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Holds the one BouncyCastle provider instance the document reader's crypto uses.
 */
public final class BouncyCastleProviderHolder {

    public static final BouncyCastleProvider provider = new BouncyCastleProvider();

    /**
     * An X.509 certificate factory of this provider.
     */
    public static CertificateFactory getCertificateFactory() throws CertificateException {
        return CertificateFactory.getInstance("X.509", provider);
    }

    /**
     * The digest part of a signature algorithm name: "SHA256withECDSA" gives "SHA256".
     */
    public static String toDigestName(String signatureAlgorithm) {
        int index = signatureAlgorithm.toUpperCase(java.util.Locale.ROOT).indexOf("WITH");
        return index < 0 ? signatureAlgorithm : signatureAlgorithm.substring(0, index);
    }

    private BouncyCastleProviderHolder() {
    }
}
