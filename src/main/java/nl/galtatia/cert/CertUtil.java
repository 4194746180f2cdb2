package nl.galtatia.cert;

import net.sf.scuba.data.Country;

import java.security.GeneralSecurityException;
import java.util.Collection;
import java.io.InputStream;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import app.allavo.verify.JmrtdSecurityProvider;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import security.BouncyCastleProviderHolder;

/**
 * Utility methods related to X509 certificates.
 *
 */
public final class CertUtil {

    /** Logger. */
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.cert");

    /**
     * The same provider instance that JmrtdSecurityProvider holds, used for the self-signature
     * checks below.
     */
    public static final BouncyCastleProvider BC_PROVIDER = JmrtdSecurityProvider.BC_PROVIDER;

    /**
     * Creates a default trusted certificate store containing all certificates of
     * {@code keyStore} that are recognized as CA certificates.
     *
     * @param keyStore the key store for the trusted certificate store
     *
     * @return the trusted certificate store
     *
     * @throws InvalidAlgorithmParameterException on error
     * @throws KeyStoreException on error
     * @throws NoSuchAlgorithmException on error
     */
    public static DefaultTrustedCertStore createTrustedCertStore(KeyStore keyStore) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException {
        // Every certificate entry goes into the cert store, but only some become trust anchors.
        // Key entries are skipped entirely.
        int size = keyStore.size();
        ArrayList<Certificate> certificateList = new ArrayList<Certificate>(size);
        ArrayList<Certificate> trustAnchorList = new ArrayList<Certificate>(keyStore.size());
        List<String> aliases = Collections.list(keyStore.aliases());
        for (String alias : aliases) {
            if (!keyStore.isCertificateEntry(alias)) {
                continue;
            }
            Certificate certificate = keyStore.getCertificate(alias);
            certificateList.add(certificate);
            // Alias markers decide before any content check. A "_root_" alias becomes an anchor
            // unchecked, and it is tested before "_link_", so an alias with both markers is an
            // anchor.
            if (alias.contains("_root_")) {
                /* It's a root certificate. */
                trustAnchorList.add(certificate);
                continue;
            }
            // Link aliases never become anchors, even when self-signed, but they stay in the cert
            // store.
            if (alias.contains("_link_")) {
                /* It's a link certificate. */
                continue;
            }
            // Other aliases become anchors only when self-issued, algorithm-consistent and
            // self-signed.
            if (validatingSelector.match(certificate)) {
                /* It's trusted but doesn't contain the keyword root or link. */
                trustAnchorList.add(certificate);
                continue;
            }
        }
        CollectionCertStoreParameters params = new CollectionCertStoreParameters(certificateList);
        CertStore certStore = CertStore.getInstance("Collection", params);
        HashSet<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>(trustAnchorList.size());
        for (Certificate certificate : trustAnchorList) {
            // A non-X.509 certificate stays in the cert store but is dropped here.
            if (!(certificate instanceof X509Certificate)) {
                /* Only X.509 certificates become trust anchors. */
                continue;
            }
            // A null second argument means the anchor imposes no name constraints.
            trustAnchors.add(new TrustAnchor((X509Certificate) certificate, null));
        }
        return new DefaultTrustedCertStore(certStore, trustAnchors);
    }

    /**
     * A trusted cert store from a CSCA master list (a CMS SignedData of CSCA certificates), after
     * checking the list's signature with the master list signer's certificate. The certificates are
     * held under aliases that start with versionInfo; the self-signed ones become trust anchors.
     * NFCFlow.addCSCAMasterList calls this by reflection.
     *
     * @throws SignatureException when the master list's signature does not verify with the certificate
     */
    public static TrustedCertStore getTrustedCertStoreFromMasterList(String versionInfo, InputStream masterListIn,
            InputStream certificateIn) throws SignatureException {
        byte[] masterListBytes;
        X509Certificate signerCertificate;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count = masterListIn.read(buffer); count >= 0; count = masterListIn.read(buffer)) {
                out.write(buffer, 0, count);
            }
            masterListBytes = out.toByteArray();
            signerCertificate = (X509Certificate) BouncyCastleProviderHolder.getCertificateFactory()
                    .generateCertificate(certificateIn);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalArgumentException("Could not read CSCA master list or its signer certificate", e);
        }
        try {
            CMSSignedData signedData = new CMSSignedData(masterListBytes);
            Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                throw new SignatureException("CSCA master list is not signed");
            }
            for (SignerInformation signer : signers) {
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC_PROVIDER)
                        .build(signerCertificate))) {
                    throw new SignatureException("CSCA master list signature does not verify");
                }
            }
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Could not verify CSCA master list signature", e);
        }
        try {
            CSCAMasterList masterList = new CSCAMasterList(new ByteArrayInputStream(masterListBytes));
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : masterList.certificates) {
                keyStore.setCertificateEntry(versionInfo + "_" + index++, certificate);
            }
            return createTrustedCertStore(keyStore);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalArgumentException("Could not read CSCA master list", e);
        }
    }

    public enum GeneralName {

        OTHER_NAME, RFC822_NAME, DNS_DAME, X400_ADDRESS, DIRECTORY_NAME, EDI_PARTY_NAME, URI, IP_ADDRESS, REGISTERED_ID
    }

    /**
     * Selector that selects any X.509 certificate.
     */
    private static final CertSelector x509Selector = new X509CertSelector() {
        @Override
        public boolean match(Certificate certificate) {
            return certificate instanceof X509Certificate;
        }
    };

    /**
     * Selector that only selects X.509 certificates that are self-issued, have
     * consistent public key and signature algorithms, and are self-signed.
     */
    public static final CertSelector validatingSelector = new X509CertSelector() {
        // Overriding match replaces every X509CertSelector criterion, so setters on this selector
        // have no effect.
        @Override
        public boolean match(Certificate certificate) {
            if (!(certificate instanceof X509Certificate)) {
                return false;
            }
            X509Certificate x509Certificate = (X509Certificate) certificate;

            /* Check that certificate is self-signed (CA?). */
            X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            // Both names null counts as a match. Exactly one null, or two different names,
            // rejects.
            if ((issuerX500Principal == null && subjectX500Principal != null)
                    || (issuerX500Principal != null && subjectX500Principal == null)
                    || (issuerX500Principal != null && subjectX500Principal != null && !subjectX500Principal.equals(issuerX500Principal))) {
                /* Subject does not match issuer. */
                return false;
            }

            if (!hasConsistentAlgorithms(x509Certificate)) {
                /* Key algorithm and signature algorithm do not match. */
                return false;
            }

            // The state returned here must be passed back to releaseProvider, which the finally
            // block does on every path.
            Integer state = JmrtdSecurityProvider.installProviderState();
            try {
                PublicKey publicKey = x509Certificate.getPublicKey();
                // Verifying with the certificate's own key checks it is self-signed. Any
                // GeneralSecurityException rejects; other runtime exceptions propagate.
                x509Certificate.verify(publicKey, BC_PROVIDER);
                return true;
            } catch (SignatureException se) {
                /* This implies the certificate is not valid. */
                LOGGER.log(Level.FINEST, "Signature not valid", se);
                return false;
            } catch (GeneralSecurityException gse) {
                LOGGER.log(Level.WARNING, "Some error validating signature, but not a signature exception", gse);
                return false;
            } finally {
                JmrtdSecurityProvider.releaseProvider(state);
            }
        }
    };

    /**
     * Selector that selects exactly the certificates that
     * {@link #validatingSelector} rejects.
     */
    private static final CertSelector nonstandardTrustAnchorSelector = new X509CertSelector() {
        @Override
        public boolean match(Certificate certificate) {
            if (!(certificate instanceof X509Certificate)) {
                return false;
            }
            X509Certificate x509Certificate = (X509Certificate) certificate;

            /* Check that certificate is self-signed (CA?). */
            X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            if ((issuerX500Principal == null && subjectX500Principal != null)
                    || (issuerX500Principal != null && subjectX500Principal == null)
                    || (issuerX500Principal != null && subjectX500Principal != null && !subjectX500Principal.equals(issuerX500Principal))) {
                /* Subject does not match issuer. */
                return true;
            }

            if (!hasConsistentAlgorithms(x509Certificate)) {
                /* Key algorithm and signature algorithm do not match. */
                return true;
            }

            Integer state = JmrtdSecurityProvider.installProviderState();
            try {
                PublicKey publicKey = x509Certificate.getPublicKey();
                x509Certificate.verify(publicKey, BC_PROVIDER);
                return false;
            } catch (SignatureException se) {
                /* This implies the certificate is not valid. */
                LOGGER.log(Level.FINEST, "Signature not valid", se);
                return true;
            } catch (GeneralSecurityException gse) {
                LOGGER.log(Level.WARNING, "Some error validating signature, but not a signature exception", gse);
                return true;
            } finally {
                JmrtdSecurityProvider.releaseProvider(state);
            }
        }
    };

    /**
     * Checks whether public key algorithm and signature algorithm are
     * consistent.
     *
     * @param certificate the certificate
     *
     * @return whether public key algorithm and signature algorithm are
     * consistent
     */
    public static boolean hasConsistentAlgorithms(X509Certificate certificate) {
        // Compares names by case-insensitive substring: "RSA" and "EC" must each appear in both
        // names or in neither. An RSA key with SHA256withRSA passes, an EC key with
        // SHA256withECDSA passes, and an EC key with SHA256withRSA fails. A DSA key passes with
        // any signature name that lacks both.
        String sigAlgName = certificate.getSigAlgName();
        String pubKeyAlgName = certificate.getPublicKey().getAlgorithm();

        // Both names missing counts as consistent. Exactly one missing does not.
        if (sigAlgName == null && pubKeyAlgName == null) {
            return true;
        }

        if (sigAlgName == null || pubKeyAlgName == null) {
            return false;
        }

        if (pubKeyAlgName.toUpperCase().contains("RSA") && !sigAlgName.toUpperCase().contains("RSA")
                || !pubKeyAlgName.toUpperCase().contains("RSA") && sigAlgName.toUpperCase().contains("RSA")) {
            return false;
        }

        if (pubKeyAlgName.toUpperCase().contains("EC") && !sigAlgName.toUpperCase().contains("EC")
                || !pubKeyAlgName.toUpperCase().contains("EC") && sigAlgName.toUpperCase().contains("EC")) {
            return false;
        }
        return true;
    }

    /**
     * Comparator that compares certificates by ISO 3166-1 alpha-2 code of
     * country name.
     */
    private static final Comparator<X509Certificate> countryComparator = new Comparator<X509Certificate>() {
        /**
         * Compares the two certificates by issuing country code.
         *
         * @param cert1 first certificate
         * @param cert2 second certificate
         *
         * @return negative / positive or zero depending on the countries of the issuers
         */
        @Override
        public int compare(X509Certificate cert1, X509Certificate cert2) {
            Country country1 = getCountryFromIssuer(cert1.getIssuerX500Principal());
            Country country2 = getCountryFromIssuer(cert2.getIssuerX500Principal());
            return country1.toAlpha2Code().compareTo(country2.toAlpha2Code());
        }
    };

    /**
     * Fallback when the issuer has no "C=" attribute: number -1, alpha-2 "XX", alpha-3 "XXX".
     */
    public static final Country unknownCountry = new CountryInfo(-1, "Unknown country", "Unknown nationality", "XX", "XXX");

    /**
     * Gets the country entry from the issuer field of certificate.
     *
     * @param issuer the issuer X500 principal
     *
     * @return the country of the issuer, or unknown value if it could not be determined.
     */
    public static Country getCountryFromIssuer(X500Principal issuer) {
        // The RFC 1779 form separates attributes by commas. The code runs from the first "C=" to
        // the next comma or the end, trimmed and uppercased. For example, "CN=CSCA, O=Gov, C=nl"
        // yields "NL".
        String issuerAsString = issuer.getName(X500Principal.RFC1779);
        int cNameStart = issuerAsString.indexOf("C=");
        if (cNameStart < 0) {
            LOGGER.info("Could not get country from issuer name");
            return unknownCountry;
        }
        int cNameEnd = issuerAsString.indexOf(',', cNameStart);
        if (cNameEnd < 0) {
            cNameEnd = issuerAsString.length();
        }
        String countryCode = issuerAsString.substring(cNameStart + 2, cNameEnd).trim().toUpperCase();
        // A code the lookup rejects is not an error; it yields an ad hoc entry below.
        try {
            return Country.getInstance(countryCode);
        } catch (Exception e) {
            LOGGER.log(Level.OFF, "Could not determine country for code " + countryCode, e);
        }
        // The entry keeps the parsed code as alpha-2, prefixes X for alpha-3 and uses number -1.
        // For example, "QQ" gives "XQQ".
        String unknownA2 = "X" + countryCode;
        return new CountryInfo(-1, "Unknown country (" + countryCode + ")", "Unknown nationality (" + countryCode + ")", countryCode, unknownA2);
    }
}
