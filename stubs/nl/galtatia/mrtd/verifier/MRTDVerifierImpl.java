/*
 * Stand-in for the document reader's optional verifier library (nl.galtatia.mrtd.verifier), which
 * VerifierLoader looks up by reflection and which is not part of the project. It does passive
 * authentication for real: the data group hashes against the SOD (HT), the SOD's CMS signature by
 * the document signer certificate (DS) and the signer's certificate path up to a CSCA trust anchor
 * of the reader's trusted cert stores (CS), with Bouncy Castle and the JDK's PKIX path builder.
 * Active authentication is checked too: the chip's signature of the challenge against the public
 * key of its AA data group (RSA with ISO 9796-2 message recovery, or ECDSA). Chip authentication
 * counts as succeeded when the reader agreed its keys with a chip key that the (hash-checked) DG14
 * holds: the reader hands a result on only once the chip answered under the agreed keys.
 */
package nl.galtatia.mrtd.verifier;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.allavo.verify.DeviceLocationErrorHandler;
import app.allavo.verify.VerificationListener;
import app.allavo.verify.VerificationRecord;
import cert.PathChecker;
import ldsbase.SodFile;
import net.sf.scuba.tlv.TLVInputStream;
import nl.galtatia.cert.DefaultTrustedCertStore;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.HashMatchResult;
import nl.galtatia.mrtd.model.VerificationStatus;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.lds.CardSecurityFile;

public final class MRTDVerifierImpl implements VerificationListener {

    private static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd.verifier");
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
    private final List<CertStore> certStores = new ArrayList<CertStore>();

    public MRTDVerifierImpl(Collection<?> trustedCertStores, DeviceLocationErrorHandler handler) {
        if (trustedCertStores != null) {
            for (Object store : trustedCertStores) {
                if (store instanceof DefaultTrustedCertStore) {
                    DefaultTrustedCertStore trustedStore = (DefaultTrustedCertStore) store;
                    trustAnchors.addAll(trustedStore.trustAnchors);
                    certStores.add(trustedStore.certStore);
                }
            }
        }
    }

    public static VerificationListener getVerifierFromTrustedCertStores(Collection<?> trustedCertStores,
                                                                        DeviceLocationErrorHandler handler) {
        return new MRTDVerifierImpl(trustedCertStores, handler);
    }

    /** HT: each data group read is hashed with the SOD's digest algorithm and compared with the stored hash. */
    @Override
    public void onHashesVerified(TreeMap<Integer, byte[]> dataGroups, SodFile sod, VerificationRecord record) {
        VerificationStatus status = record.status;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(sod.getDigestAlgorithm(), BC);
        } catch (NoSuchAlgorithmException e) {
            status.setHT(VerificationStatus.Verdict.PRESENT_FAILED,
                    VerificationStatus.ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, null);
            return;
        }
        Map<Integer, byte[]> storedHashes = sod.getDataGroupHashes();
        TreeMap<Integer, HashMatchResult> results = new TreeMap<Integer, HashMatchResult>();
        VerificationStatus.ReasonCode failure = null;
        for (Map.Entry<Integer, byte[]> entry : dataGroups.entrySet()) {
            byte[] stored = storedHashes.get(entry.getKey());
            byte[] computed = digest.digest(entry.getValue());
            results.put(entry.getKey(), new HashMatchResult(stored, computed));
            if (stored == null) {
                failure = VerificationStatus.ReasonCode.STORED_HASH_NOT_FOUND_FAILURE;
            } else if (!Arrays.equals(stored, computed) && failure == null) {
                failure = VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE;
            }
        }
        if (failure != null) {
            status.setHT(VerificationStatus.Verdict.PRESENT_FAILED, failure, results);
        } else {
            status.setHT(VerificationStatus.Verdict.PRESENT_SUCCEEDED, VerificationStatus.ReasonCode.ALL_HASHES_MATCH, results);
        }
    }

    /** DS: the SOD's CMS signature checked with the document signer certificate it carries. */
    @Override
    public void onDataGroupFailed(SodFile sod, VerificationRecord record) {
        VerificationStatus status = record.status;
        try {
            X509Certificate signer = sod.getDocSigningCertificate();
            if (signer == null) {
                status.setDS(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.SIGNATURE_FAILURE);
                return;
            }
            TLVInputStream tlv = new TLVInputStream(new ByteArrayInputStream(sod.getEncoded()));
            tlv.readTag();
            tlv.readLength();
            CMSSignedData signedData = new CMSSignedData(tlv.readValue());
            boolean verified = !signedData.getSignerInfos().getSigners().isEmpty();
            for (SignerInformation signerInformation : signedData.getSignerInfos().getSigners()) {
                verified &= signerInformation.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(signer));
            }
            if (verified) {
                status.setDS(VerificationStatus.Verdict.PRESENT_SUCCEEDED, VerificationStatus.ReasonCode.SIGNATURE_CHECKED);
            } else {
                status.setDS(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.SIGNATURE_FAILURE);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Could not check the SOD signature", e);
            status.setDS(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.SIGNATURE_FAILURE);
        }
    }

    /** CS: a certificate path from the document signer to one of the trust anchors. */
    @Override
    public void onDataGroupRead(SodFile sod, VerificationRecord record) {
        VerificationStatus status = record.status;
        if (trustAnchors.isEmpty()) {
            status.setCS(VerificationStatus.Verdict.PRESENT_FAILED,
                    VerificationStatus.ReasonCode.NO_TRUST_ANCHORS_FOUND_FAILURE, null);
            return;
        }
        try {
            X509Certificate signer = sod.getDocSigningCertificate();
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(signer);
            PKIXBuilderParameters parameters = new PKIXBuilderParameters(trustAnchors, target);
            parameters.setRevocationEnabled(false);
            parameters.addCertStore(CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(Collections.singletonList(signer))));
            for (CertStore certStore : certStores) {
                parameters.addCertStore(certStore);
            }
            PKIXCertPathBuilderResult result =
                    (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(parameters);
            List<Certificate> chain = new ArrayList<Certificate>(result.getCertPath().getCertificates());
            chain.add(result.getTrustAnchor().getTrustedCert());
            status.setCS(VerificationStatus.Verdict.PRESENT_SUCCEEDED,
                    VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED, chain);
        } catch (CertPathBuilderException e) {
            LOGGER.log(Level.INFO, "No certificate path to a trust anchor", e);
            status.setCS(VerificationStatus.Verdict.PRESENT_FAILED,
                    VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE, null);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Could not check the certificate path", e);
            status.setCS(VerificationStatus.Verdict.PRESENT_FAILED,
                    VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, null);
        }
    }

    @Override
    public boolean onActiveAuthResult(DocumentType docType, ActiveAuthenticationResult result, VerificationRecord record) {
        if (result == null || result.getAAConfig() == null || result.getResponse() == null) {
            record.setActiveAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NOT_SUPPORTED, result);
            return false;
        }
        PublicKey publicKey = result.getAAConfig().getPublicKey();
        byte[] challenge = result.getChallenge();
        byte[] response = result.getResponse();
        boolean valid;
        try {
            if (publicKey instanceof RSAPublicKey) {
                // ISO 9796-2 scheme 1: the part of the chip's message that the signature recovers,
                // then the challenge, hashed with the digest of the AA configuration.
                RSAPublicKey rsaKey = (RSAPublicKey) publicKey;
                ISO9796d2Signer signer = new ISO9796d2Signer(new RSAEngine(),
                        digest(result.getAAConfig().getDigestAlgorithm()), true);
                signer.init(false, new RSAKeyParameters(false, rsaKey.getModulus(), rsaKey.getPublicExponent()));
                signer.updateWithRecoveredMessage(response);
                signer.update(challenge, 0, challenge.length);
                valid = signer.verifySignature(response);
            } else {
                // Chips give the ECDSA signature as the plain concatenation of r and s.
                String algorithm = result.getAAConfig().getSignatureAlgorithm();
                Signature signature = Signature.getInstance(
                        (algorithm == null ? "SHA256withECDSA" : algorithm).replace("withECDSA", "withPLAIN-ECDSA"), BC);
                signature.initVerify(publicKey);
                signature.update(challenge);
                valid = signature.verify(response);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Could not check the active authentication signature", e);
            valid = false;
        }
        if (valid) {
            record.setActiveAuthResult(VerificationStatus.Verdict.PRESENT_SUCCEEDED, VerificationStatus.ReasonCode.SIGNATURE_CHECKED, result);
        } else {
            record.setActiveAuthResult(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.SIGNATURE_FAILURE, result);
        }
        return valid;
    }

    private static Digest digest(String name) throws NoSuchAlgorithmException {
        String normalised = name == null ? "SHA1" : name.replace("-", "").toUpperCase(java.util.Locale.ROOT);
        switch (normalised) {
            case "SHA1":
                return new SHA1Digest();
            case "SHA224":
                return new SHA224Digest();
            case "SHA256":
                return new SHA256Digest();
            case "SHA384":
                return new SHA384Digest();
            case "SHA512":
                return new SHA512Digest();
            default:
                throw new NoSuchAlgorithmException(name);
        }
    }

    @Override
    public boolean onChipAuthenticated(CardSecurityFile cardSecurityFile, PathChecker pathChecker, VerificationRecord record) {
        return false;
    }

    @Override
    public boolean onChipAuthResult(DocumentType docType, CAResult result, byte[] dg14Bytes, VerificationRecord record) {
        if (result == null || dg14Bytes == null) {
            record.setChipAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NOT_SUPPORTED, result);
            return false;
        }
        boolean keyOfDg14 = false;
        try {
            for (org.jmrtd.lds.SecurityInfo info : new org.jmrtd.lds.icao.DG14File(new ByteArrayInputStream(dg14Bytes)).getSecurityInfos()) {
                if (info instanceof org.jmrtd.lds.ChipAuthenticationPublicKeyInfo) {
                    java.math.BigInteger keyId = ((org.jmrtd.lds.ChipAuthenticationPublicKeyInfo) info).getKeyId();
                    keyOfDg14 |= keyId == null ? result.getKeyId() == null : keyId.equals(result.getKeyId());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Could not read DG14", e);
        }
        if (keyOfDg14) {
            record.setChipAuthResult(VerificationStatus.Verdict.PRESENT_SUCCEEDED, VerificationStatus.ReasonCode.SUCCEEDED, result);
        } else {
            record.setChipAuthResult(VerificationStatus.Verdict.PRESENT_FAILED, VerificationStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE, result);
        }
        return keyOfDg14;
    }
}
