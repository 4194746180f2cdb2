/*
 * Serves the certificate entries of a KeyStore through the CertStore service interface. The
 * constructor takes the KeyStore from KeyStoreCertStoreParameters, and each certificate query
 * reads the store's aliases again, so entries added to the KeyStore later are found. CRL queries
 * always return an empty list.
 */
package nl.galtatia.cert;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Adapter for a Java security cert {@code CertStore} implementation that uses
 * an underlying {@code KeyStore}.
 *
 */
public class KeyStoreCertStoreSpi extends CertStoreSpi {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia");

    public final KeyStore keyStore;

    /**
     * Parameters of any other type cause a ClassCastException here.
     */
    public KeyStoreCertStoreSpi(CertStoreParameters params) throws InvalidAlgorithmParameterException {
        super(params);
        keyStore = ((KeyStoreCertStoreParameters) params).keyStore;
    }

    @Override
    public final Collection<? extends CRL> engineGetCRLs(CRLSelector selector) {
        return Collections.<CRL>emptyList();
    }

    /**
     * Key entries are skipped, and a null selector matches every certificate entry. A
     * KeyStoreException is logged and rethrown as a CertStoreException that carries only its
     * message.
     */
    @Override
    public final Collection<? extends Certificate> engineGetCertificates(CertSelector selector) throws CertStoreException {
        KeyStore keyStore = this.keyStore;
        if (keyStore == null) {
            LOGGER.warning("Keystore is null");
            return Collections.<Certificate>emptyList();
        }
        try {
            ArrayList<Certificate> result = new ArrayList<Certificate>(keyStore.size());
            Enumeration<String> aliases = keyStore.aliases();
            for (String alias: Collections.list(aliases)) {
                if (!keyStore.isCertificateEntry(alias)) {
                    continue;
                }
                Certificate cert = keyStore.getCertificate(alias);
                if (selector == null || selector.match(cert)) {
                    result.add(cert);
                }
            }
            return result;
        } catch (KeyStoreException kse) {
            LOGGER.log(Level.WARNING, "Error reading key store", kse);
            throw new CertStoreException(kse.getMessage());
        }
    }
}
