/*
 * Turns a parsed security object file into an EfSod record, and copies a verification status into
 * a logging record. buildDataGroupRecord reads per-data-group hashes from the SodFile's map,
 * skipping any group whose "DGn" key is in the given set. It then reads the digest algorithms, the
 * last certificate, the encrypted digest, the issuer, the serial number and the LDS and Unicode
 * versions from sodFile.sodData. logVerification converts each status enum with DataUtils.enumName
 * and builds nested records for the active authentication result, the chip authentication result
 * and the certificate chain before handing them to the k0_2 record.
 */
package app.mrz;

import id.SodFile;
import id.EntryResolver;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.security.auth.x500.X500Principal;

import nl.galtatia.logging.data.k0_2;
import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.VerificationStatus;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.icao.LDSSecurityObject;
import org.bouncycastle.asn1.icao.LDSVersionInfo;

import passport.EfSod;

public final class VerificationLogger {
    public final DataUtils converter;

    public VerificationLogger(DataUtils converter) {
        this.converter = converter;
    }

    /**
     * Looks up one data group hash by number and returns EMPTY when the exclusion set holds "DG"
     * plus the number, or when the map has no entry. For example, number 2 with a set containing
     * "DG2" gives EMPTY even if the map holds bytes for 2. The key is built without padding, so
     * group 1 matches "DG1", not "DG01".
     */
    public static OptionalObject getDataGroup(Set<String> existingHashes, TreeMap<Integer, byte[]> dataGroups, int dataGroupNumber) {
        if (existingHashes.contains("DG" + dataGroupNumber)) {
            return OptionalObject.EMPTY;
        }
        byte[] hashData = dataGroups.get(dataGroupNumber);
        return hashData != null ? new OptionalObject(hashData) : OptionalObject.EMPTY;
    }

    /**
     * Returns EMPTY only when sodFile is null; otherwise it returns a freshly built EfSod. A null
     * exclusion set is replaced with an empty one so the lookups below need no null checks. Each
     * field below is read by its own EntryResolver or getSecurityObject call on sodFile.sodData.
     */
    public static OptionalObject buildDataGroupRecord(byte[] data, SodFile sodFile, Set<String> existingDataGroupHashes) {
        OptionalObject optional;

        EfSod efSod = new EfSod();
        if (existingDataGroupHashes == null) {
            existingDataGroupHashes = new HashSet();
        }

        if (sodFile == null) {
            optional = OptionalObject.EMPTY;
        } else {
            // The raw bytes are kept only when some were given and no group is excluded, so a
            // record with excluded groups carries no raw data.
            if (data != null && existingDataGroupHashes.isEmpty()) {
                efSod.setRawData(data);
            }
            TreeMap<Integer, byte[]> dataGroups = sodFile.getDataGroups();
            
            // Groups 1 to 16 are looked up in turn; an excluded or missing group passes null to
            // its setter, leaving that hash unset.
            efSod.setDg1hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 1).getOrNull());
            efSod.setDg2hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 2).getOrNull());
            efSod.setDg3hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 3).getOrNull());
            efSod.setDg4hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 4).getOrNull());
            efSod.setDg5hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 5).getOrNull());
            efSod.setDg6hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 6).getOrNull());
            efSod.setDg7hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 7).getOrNull());
            efSod.setDg8hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 8).getOrNull());
            efSod.setDg9hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 9).getOrNull());
            efSod.setDg10hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 10).getOrNull());
            efSod.setDg11hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 11).getOrNull());
            efSod.setDg12hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 12).getOrNull());
            efSod.setDg13hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 13).getOrNull());
            efSod.setDg14hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 14).getOrNull());
            efSod.setDg15hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 15).getOrNull());
            efSod.setDg16hash((byte[]) getDataGroup(existingDataGroupHashes, dataGroups, 16).getOrNull());
            LDSSecurityObject lDSSecurityObject = SodFile.getSecurityObject(sodFile.sodData);

            // The digest algorithm OID is resolved to a name. If EntryResolver throws
            // NoSuchAlgorithmException, the warning is logged and null is stored, so an unknown
            // algorithm does not stop the record from being built.
            String digests = null;
            try {
                digests = EntryResolver.getDigestAlgorithm(lDSSecurityObject.getDigestAlgorithmIdentifier().getAlgorithm().getId());
            } catch (NoSuchAlgorithmException e) {
                SodFile.LOGGER.log(Level.WARNING, "Exception", e);
            }

            efSod.setDigestAlgorithm(digests);
            efSod.setDigestEncryptionAlgorithm(EntryResolver.getDigestEncryptionAlgorithm(sodFile.sodData));
            
        try {
            // The last entry of the certificate list is taken as the document signing certificate,
            // and an empty list stores an error text instead. The list is fetched a second time
            // for encoding. A CertificateException from either fetch or from getEncoded clears the
            // certificate and stores the exception message as the error.
            ArrayList certificates = EntryResolver.getCertificates(sodFile.sodData);
            if ((certificates.isEmpty() ? null : (X509Certificate) certificates.get(certificates.size() - 1)) == null) {
                efSod.setDocSigningCertificateError("DocSigningCertificate is null");
            } else {
                ArrayList signingCertificates = EntryResolver.getCertificates(sodFile.sodData);
                efSod.setDocSigningCertificate((signingCertificates.isEmpty() ? null : (X509Certificate) signingCertificates.get(signingCertificates.size() - 1)).getEncoded());
                efSod.setDocSigningCertificateError(null);
            }
        } catch (CertificateException e2) {
            efSod.setDocSigningCertificate(null);
            efSod.setDocSigningCertificateError(e2.getMessage());
        }
        
        // The signer info's encrypted digest is stored as raw octets.
        efSod.setEncryptedDigest(EntryResolver.getSignerInfo(sodFile.sodData).getEncryptedDigest().getOctets());
            X500Principal issuerX500Principal = null;
            // Each step from IssuerAndSerialNumber to name to DER bytes may yield null, and a null
            // at any step leaves the principal null so the issuer setter is skipped. An
            // IOException while encoding is logged and has the same effect.
            try {
                IssuerAndSerialNumber issuerAndSerial = EntryResolver.getIssuerAndSerial(sodFile.sodData);
                ASN1Object name = issuerAndSerial!=null?issuerAndSerial.getName():null;
                byte[] bytes = name!=null?name.getEncoded("DER"):null;
                issuerX500Principal = bytes!=null?new X500Principal(bytes):null;
            } catch (IOException e3) {
                SodFile.LOGGER.log(Level.WARNING, "Could not get issuer", e3);
            }
            if (issuerX500Principal != null) {
                efSod.setIssuerX500Principal(issuerX500Principal.getEncoded());
            }
            // The serial number is stored as a decimal string, so a value of 255 becomes "255";
            // without an IssuerAndSerialNumber it stays null.
            IssuerAndSerialNumber serialSource = EntryResolver.getIssuerAndSerial(sodFile.sodData);
            BigInteger serialNumberValue = serialSource==null?null:serialSource.getSerialNumber().getValue();
            String ldsVersion = null;
            // Version info is optional in the security object; when it is absent, both the LDS
            // version here and the Unicode version below are stored as null.
            LDSVersionInfo versionInfo = SodFile.getSecurityObject(sodFile.sodData).getVersionInfo();
            if (versionInfo != null) {
                ldsVersion = versionInfo.getLdsVersion();
            }
            efSod.setLdsVersion(ldsVersion);
            efSod.setSerialNumber(serialNumberValue != null ? serialNumberValue.toString() : null);
            efSod.setSignerInfoDigestAlgorithm(EntryResolver.getSignerInfoDigestAlgorithm(sodFile.sodData));
            String unicodeVersion = null;
            LDSVersionInfo versionInfo2 = SodFile.getSecurityObject(sodFile.sodData).getVersionInfo();
            if (versionInfo2 != null) {
                unicodeVersion = versionInfo2.getUnicodeVersion();
            }
            efSod.setUnicodeVersion(unicodeVersion);
            return new OptionalObject(efSod);
        }
        return optional;
    }

    /**
     * Does nothing when either argument is null. Otherwise each status and reason enum is
     * converted with DataUtils.enumName and passed in a fixed sequence of calls on the record.
     * Null goes to a call whenever the matching result, chip authentication data or chain is
     * absent.
     */
    public final void logVerification(VerificationStatus verificationStatus, k0_2 verificationRecord) {
        String algorithm;
        if (verificationStatus == null) {
            OptionalObject optionalObject = OptionalObject.EMPTY;
            return;
        }
        if (verificationRecord == null) {
            OptionalObject optionalObject2 = OptionalObject.EMPTY;
            return;
        }
        VerificationStatus.ReasonCode aAReason = verificationStatus.getAAReason();
        verificationRecord.a(DataUtils.enumName(aAReason));
        verificationRecord.c(DataUtils.enumName(verificationStatus.getAA()));
        // The active authentication record is built only when a result exists. Its nested
        // configuration holds the digest algorithm, the signature algorithm and the encoded public
        // key; a missing key, or a key whose getEncoded returns null, gives a null byte array.
        // Without a config, null is passed for it.
        ActiveAuthenticationResult aAResult = verificationStatus.getAAResult();
        nl.galtatia.logging.data.d_2 activeAuthenticationResult2Record = new nl.galtatia.logging.data.d_2();
        OptionalObject optionalObject3 = OptionalObject.EMPTY;
        if (aAResult != null) {
            activeAuthenticationResult2Record.b(aAResult.getChallenge());
            activeAuthenticationResult2Record.c(aAResult.getResponse());
            AAConfig aAConfig = aAResult.getAAConfig();
            OptionalObject optionalObject4 = OptionalObject.EMPTY;
            if (aAConfig != null) {
                String digestAlgorithm = aAConfig.getDigestAlgorithm();
                Key publicKey = aAConfig.getPublicKey();
                optionalObject4 = OptionalObject.EMPTY;
                if (publicKey != null) {
                    byte[] encoded = publicKey.getEncoded();
                    optionalObject4 = encoded == null ? OptionalObject.EMPTY : new OptionalObject(encoded);
                }
                byte[] bArr = (byte[]) optionalObject4.getOrNull();
                algorithm = aAConfig.getSignatureAlgorithm();
                optionalObject4 = new OptionalObject(new nl.galtatia.logging.data.a(digestAlgorithm, algorithm, bArr));
            }
            activeAuthenticationResult2Record.a((nl.galtatia.logging.data.a) optionalObject4.getOrNull());
            optionalObject3 = new OptionalObject(activeAuthenticationResult2Record);
        }
        verificationRecord.b((nl.galtatia.logging.data.d_2) optionalObject3.getOrNull());
        verificationRecord.d(DataUtils.enumName(verificationStatus.getCSReason()));
        verificationRecord.e(DataUtils.enumName(verificationStatus.getCS()));
        verificationRecord.g(DataUtils.enumName(verificationStatus.getDSReason()));
        verificationRecord.h(DataUtils.enumName(verificationStatus.getDS()));
        verificationRecord.i(DataUtils.enumName(verificationStatus.getEACCAReason()));
        verificationRecord.k(DataUtils.enumName(verificationStatus.getEACCA()));
        // A missing key id is written as the text "<<NULL>>" rather than null; when there is no
        // chip authentication result, null is passed for the whole nested record.
        CAResult eACCAResult = verificationStatus.getEACCAResult();
        nl.galtatia.logging.data.k_2 primaryKeyPara = new nl.galtatia.logging.data.k_2();
        OptionalObject optionalObject5 = OptionalObject.EMPTY;
        if (eACCAResult != null) {
            primaryKeyPara.a();
            primaryKeyPara.b(Objects.toString(eACCAResult.getKeyId(), "<<NULL>>"));
            primaryKeyPara.c(eACCAResult.getOid());
            optionalObject5 = new OptionalObject(primaryKeyPara);
        }
        verificationRecord.j((nl.galtatia.logging.data.k_2) optionalObject5.getOrNull());
        verificationRecord.l(DataUtils.enumName(verificationStatus.getHTReason()));
        verificationRecord.m(DataUtils.enumName(verificationStatus.getHT()));
        // Each certificate becomes one summary entry. X.509 certificates carry issuer, validity
        // dates, serial number, signature algorithm, subject and version with flag TRUE; other
        // types carry only their class name with flag FALSE. Null entries are dropped, so a chain
        // of three with one null yields an array of two. A null, empty or all-null chain passes
        // null.
        List<Certificate> certificateChain = verificationStatus.getCertificateChain();
        OptionalObject optionalObject6 = OptionalObject.EMPTY;
        if (certificateChain != null && !certificateChain.isEmpty()) {
            ArrayList arrayList = new ArrayList(certificateChain.size());
            for (Certificate certificate : certificateChain) {
                OptionalObject optionalObject7;
                if (certificate == null) {
                    optionalObject7 = OptionalObject.EMPTY;
                } else if (certificate instanceof X509Certificate) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    String name = certificate.getClass().getName();
                    // Issuer, serial and subject use "<<NULL>>" when the certificate returns null
                    // for them.
                    String issuer = Objects.toString(x509Certificate.getIssuerDN(), "<<NULL>>");
                    Date notAfter = x509Certificate.getNotAfter();
                    Date notBefore = x509Certificate.getNotBefore();
                    String serialNumber = Objects.toString(x509Certificate.getSerialNumber(), "<<NULL>>");
                    algorithm = x509Certificate.getSigAlgName();
                    String subject = Objects.toString(x509Certificate.getSubjectDN(), "<<NULL>>");
                    optionalObject7 = new OptionalObject(new nl.galtatia.logging.data.f_2(name, issuer, notAfter, notBefore, serialNumber, algorithm, subject, x509Certificate.getVersion(), Boolean.TRUE));
                } else {
                    optionalObject7 = new OptionalObject(new nl.galtatia.logging.data.f_2(certificate.getClass().getName(), null, null, null, null, null, null, null, Boolean.FALSE));
                }
                if (optionalObject7.isPresent()) {
                    arrayList.add(optionalObject7.getOrThrow());
                }
            }
            optionalObject6 = arrayList.isEmpty() ? OptionalObject.EMPTY : OptionalObject.of((nl.galtatia.logging.data.f_2[]) arrayList.toArray(new nl.galtatia.logging.data.f_2[arrayList.size()]));
        }
        verificationRecord.f((nl.galtatia.logging.data.f_2[]) optionalObject6.getOrNull());
    }

    /**
     * Holds the shared instance, built with DataUtils.Holder.INSTANCE; the JVM creates it the
     * first time INSTANCE is read, when this nested class is initialised.
     */
    public static final class InstanceHolder {
        public static final VerificationLogger INSTANCE = new VerificationLogger(DataUtils.Holder.INSTANCE);
    }
}
