package nl.galtatia.cert;

import java.security.KeyStore;
import java.security.cert.CertStoreParameters;

/**
 * The parameters of a KeyStoreCertStoreSpi: the key store whose certificate entries the cert store
 * lists.
 */
public class KeyStoreCertStoreParameters implements CertStoreParameters {

    public final KeyStore keyStore;

    public KeyStoreCertStoreParameters(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    @Override
    public Object clone() {
        return new KeyStoreCertStoreParameters(keyStore);
    }
}
