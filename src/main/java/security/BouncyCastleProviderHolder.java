package security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Holds the one BouncyCastle provider instance the document reader's crypto uses.
 */
public final class BouncyCastleProviderHolder {

    public static final BouncyCastleProvider provider = new BouncyCastleProvider();

    private BouncyCastleProviderHolder() {
    }
}
