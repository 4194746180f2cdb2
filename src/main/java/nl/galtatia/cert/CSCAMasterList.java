/*
 * Parses a CSCA master list from a DER-encoded CMS SignedData. The constructor gets the SignedData
 * from EntryResolver, pulls the certificate list out of the encapsulated content through
 * extractCertificates, and reads the signer's issuer name and serial number when they can be read.
 * extractCertificates decodes the inner content as a sequence of a version integer and a set of
 * certificates, and turns each set member into an X.509 Certificate through the BouncyCastle
 * provider. Equality and hashing depend only on the certificate list, so two lists with the same
 * certificates in the same order but different signer info compare equal.
 */
package nl.galtatia.cert;

import security.BouncyCastleProviderHolder;

import id.EntryResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;

/**
 * Structure that contains a CSCA master list.
 *
 */
@SuppressWarnings("serial")
public class CSCAMasterList implements Serializable {

    /** Logger. */
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.cert");

    /**
     * Serial number of the master list signer's certificate; stays null when there is no
     * issuer-and-serial entry or it cannot be read.
     */
    public BigInteger serialNumber;

    /**
     * Issuer name of the signer's certificate, rebuilt from its DER encoding; null under the same
     * conditions as serialNumber.
     */
    public X500Principal issuer;

    /**
     * Decoded certificates in the order of the encoded set; null when the SignedData has no
     * encapsulated content.
     */
    public final ArrayList<Certificate> certificates;

    /**
     * Creates a new CSCA master list.
     *
     * @deprecated This method may be removed from future revisions. Use
     * {@see CSCAMasterList(InputStream contents)} instead.
     *
     * @param encoded DER encoded data
     *
     * @throws IOException if the input stream cannot be interpreted as a
     * Masterlist
     */
    @Deprecated
    public CSCAMasterList(
            final byte[] encoded
    ) throws IOException {
        // Wraps the bytes in a stream so both constructors share one parsing path.
        this(new ByteArrayInputStream(encoded));
    }

    /**
     * Creates a new CSCA master list.
     *
     * @param masterlistIn input stream containing the master-list as a
     * DER-encoded ASN.1 object
     *
     * @throws IOException if the input stream cannot be interpreted as a
     * Masterlist
     */
    public CSCAMasterList(final InputStream masterlistIn)
            throws IOException {
        // This call sits outside the try below, so its exceptions reach the caller unwrapped,
        // while any later exception becomes an IllegalArgumentException.
        SignedData masterListSignedData = EntryResolver.readMasterlistSignedData(masterlistIn);
        try {
            certificates = extractCertificates(masterListSignedData);
            EntryResolver.readSignerInfos(masterListSignedData);
            try {
                IssuerAndSerialNumber issuerAndSerialNumber = EntryResolver.getIssuerAndSerialNumberFromMasterlist(masterListSignedData);
                // A missing issuer-and-serial leaves both fields null rather than failing, and
                // errors in this block are only logged so the certificate list is kept.
                if (issuerAndSerialNumber != null) {
                    ASN1Object result = issuerAndSerialNumber.getName();
                    byte[] resultBytes = result.getEncoded(ASN1Encoding.DER);
                    issuer = new X500Principal(resultBytes);
                    serialNumber = issuerAndSerialNumber.getSerialNumber().getValue();
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Cannot get issuer info from masterlist", e);
            }
            EntryResolver.readDigestAlgorithm(masterListSignedData);
            EntryResolver.getSignerInfo(masterListSignedData).getEncryptedDigest().getOctets();
        } catch (Exception e) {
            // Any exception from the steps above, including the IllegalArgumentException from
            // extractCertificates, reaches callers as IllegalArgumentException with the cause
            // attached.
            throw new IllegalArgumentException("Could not parse input", e);
        }
    }

    /**
     * Returns null when there is no encapsulated content. Otherwise the content type, object
     * count, sequence length and version are checked only by logging warnings. It then reads the
     * certificate set and throws IllegalArgumentException on the first member that is not a
     * sequence or does not decode.
     */
    public static ArrayList<Certificate> extractCertificates(SignedData masterListSignedData) {
        ContentInfo encapsulatedContentInfo = masterListSignedData.getEncapContentInfo();
        if (encapsulatedContentInfo == null) {
            return null;
        }

        ASN1ObjectIdentifier oid = encapsulatedContentInfo.getContentType();
        String oidString = oid.getId();
        if (!"2.23.136.1.1.2".equals(oidString)) {
            LOGGER.warning("Unexpected content-type identifier: " + oidString);
        }

        ASN1OctetString contentOctetString = (ASN1OctetString) encapsulatedContentInfo.getContent();
        /* Read all top-level objects of the encapsulated content. */
        List<ASN1Primitive> contents = new ArrayList<ASN1Primitive>();
        // The octet string holds a further DER encoding, so it is parsed again as a stream of
        // top-level objects.
        ASN1InputStream contentIn = new ASN1InputStream(new ByteArrayInputStream(contentOctetString.getOctets()));
        try {
            while (true) {
                ASN1Primitive primitive = contentIn.readObject();
                if (primitive == null) {
                    contentIn.close();
                    break;
                }
                contents.add(primitive);
            }
        } catch (IOException e) {
            // A read error is only logged; the objects collected before it are still used below.
            EntryResolver.LOGGER.log(Level.WARNING, "Exception", e);
        }
        if (contents.size() != 1) {
            LOGGER.warning("Encoded content unexpected number of objects");
        }

        ASN1Object cmsObject = contents.get(0);
        if (!(cmsObject instanceof ASN1Sequence)) {
            LOGGER.warning("Encoded content not an ASN1 sequence, found " + cmsObject);
        }

        ASN1Sequence cmsSequence = (ASN1Sequence) cmsObject;
        int size = cmsSequence.size();
        if (size != 2) {
            LOGGER.warning("Sequence not of correct length. Was expecting 2, found " + size);
        }

        ASN1Integer version = (ASN1Integer) cmsSequence.getObjectAt(0);
        BigInteger bigIntegerVersion = version.getValue();
        if (!BigInteger.ZERO.equals(bigIntegerVersion)) {
            LOGGER.warning("Was expecting CSCA master-list version 0, found " + bigIntegerVersion);
        }
        ASN1Set certificatesSet = (ASN1Set) cmsSequence.getObjectAt(1);

        // Each member is re-encoded in DER and handed to the X.509 factory, so a set of three
        // sequences yields a list of three certificates in enumeration order.
        ArrayList<Certificate> certificateList = new ArrayList<Certificate>(certificatesSet.size());
        Enumeration<ASN1Object> objects = certificatesSet.getObjects();
        while (objects.hasMoreElements()) {
            ASN1Object nextObject = objects.nextElement();
            if (!(nextObject instanceof ASN1Sequence)) {
                throw new IllegalArgumentException("Was expecting an ASN1 Sequence, found " + nextObject);
            }
            Certificate certificate;
            try {
                ASN1Sequence nextSequence = (ASN1Sequence) nextObject;
                byte[] certBytes = nextSequence.getEncoded(ASN1Encoding.DER);
                ByteArrayInputStream certIn = new ByteArrayInputStream(certBytes);
                // A new factory is obtained for each certificate from the shared BouncyCastle
                // provider.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509", BouncyCastleProviderHolder.provider);
                certificate = certFactory.generateCertificate(certIn);
            } catch (Exception e) {
                throw new IllegalArgumentException("Could not decode certificate", e);
            }
            certificateList.add(certificate);
        }
        return certificateList;
    }

    /**
     * Compares only the certificate lists with ArrayList.equals, so order matters; issuer and
     * serialNumber are ignored, as they are in hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CSCAMasterList other = (CSCAMasterList) obj;
        if (certificates == null) {
            if (other.certificates != null) {
                return false;
            }
        } else if (!certificates.equals(other.certificates)) {
            return false;
        }
        return true;
    }

    /**
     * Seeds with 1971 and mixes in only the certificate list; a null list hashes to 31 * 1971 =
     * 61101.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1971;
        result = prime * result + ((certificates == null) ? 0 : certificates.hashCode());
        return result;
    }

    /**
     * With no signer info and three certificates this yields CSCAMasterList[SignerInfo: -
     * (-CertificateList: 3]; the closing parenthesis is added only when a serial number is
     * present.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CSCAMasterList[");
        builder.append("SignerInfo: ").append(issuer == null ? "-" : issuer).append(" (");
        builder.append(serialNumber == null ? "-" : serialNumber.toString() + ")");
        builder.append("CertificateList: ").append(certificates == null ? "-" : Integer.toString(certificates.size()));
        builder.append("]");
        return builder.toString();
    }
}
