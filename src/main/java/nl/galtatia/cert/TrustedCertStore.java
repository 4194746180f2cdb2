package nl.galtatia.cert;

/**
 * A store of trusted country signing certificates (CSCA) that the reader hands to its verifier
 * (MRTDReadRequest.getTrustedCertStores). DefaultTrustedCertStore holds a CertStore and its trust
 * anchors.
 */
public interface TrustedCertStore {
}
