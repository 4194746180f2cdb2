/*
 * Static helpers that fill a CheckEntry or VerificationRecord with verdicts about which
 * access-control and authentication mechanisms a document offers, and build the AAConfig used to
 * check active authentication. The verdicts come only from the data-group numbers listed for the
 * document and from the SecurityInfo entries read from the chip. dataGroupFor picks the data group
 * whose bytes buildAaConfig parses as a KeyRecord. buildAaConfig then chooses digest and signature
 * names from the key's algorithm and, for EC keys, from an ActiveAuthenticationInfo. The check
 * methods never touch key material, and an instance only carries an RSA cipher built once at
 * construction.
 */
package app.allavo.verify;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import security.BouncyCastleProviderHolder;
import datagroup.KeyRecord;
import org.jmrtd.lds.ActiveAuthenticationInfo;
import org.jmrtd.lds.SecurityInfo;

import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A factory to wrap active authentication
 */
public final class ActiveAuthFactory
{

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia");
    // Bouncy castle provider
    public static final BouncyCastleProvider BC_PROVIDER = JmrtdSecurityProvider.BC_PROVIDER;
    /**
     * Null when the provider cannot supply "RSA/NONE/NoPadding", because the constructor logs that
     * failure instead of throwing, so any user of this field has to handle null.
     */
    public final Cipher rsaCipher;

    public ActiveAuthFactory()
    {
        // The local lets the final field be assigned exactly once, after the try, whether or not
        // getInstance succeeded.
        Cipher id = null;
        try
        {
            id = Cipher.getInstance("RSA/NONE/NoPadding", BC_PROVIDER);
        }
        catch (final GeneralSecurityException e)
        {
            LOGGER.log(Level.WARNING, "Could not construct AA RSA Cipher", e);
        }
        rsaCipher = id;
    }

    /**
     * ICAO_MRTD maps to 15 and EU_EDL to 13. Any other type throws NumberFormatException, which
     * buildAaConfig catches and logs before returning null.
     */
    public static int dataGroupFor(final DocumentType documentType)
    {
        switch (documentType)
        {
        case ICAO_MRTD:
            return 15;
        case EU_EDL:
            return 13;
        default:
            throw new NumberFormatException("Unsupported document type: " + documentType);
        }
    }

    /**
     * Runs two independent steps on the same status. The first sets the access-control result:
     * NOT_PRESENT when securityInfos has no PACE infos, PRESENT_NOT_PERFORMED when there are PACE
     * infos but no presence is recorded, and otherwise it leaves the result unchanged. The switch
     * then sets the second verdict through setVerdict.
     */
    public static void checkAccessControl(final DocumentType documentType,
                                            final ArrayList<Integer> datagroupList, final ArrayList<SecurityInfo> securityInfos,
                                            final CheckEntry status)
    {
        if ((SecurityInfoComparators.filterPaceInfos(securityInfos)).isEmpty())
        {
            status.setAccessControl(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED, null, null, null);
        }
        else if (!status.getPresence().isPresent())
        {
            status.setAccessControl(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED, AccessControlStatus.ReasonCode.PRESENCE_DETECTED, null, null, null);
        }

        // For ICAO documents the verdict is NOT_PRESENT unless data group 14 is listed and
        // terminal infos exist. With both present, PRESENT_NOT_PERFORMED is written only while
        // getEACTA still reads UNKNOWN, so any other verdict already held stays in place. EU_EDL
        // is always NOT_PRESENT, and other types get UNKNOWN.
        switch (documentType)
        {
        case ICAO_MRTD:
            if (!datagroupList.contains(14))
            {
                status.setVerdict(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED, null);
            }
            else
            {
                if (SecurityInfoComparators.filterTerminalInfos(securityInfos).isEmpty())
                {
                    status.setVerdict(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED, null);
                }
                else if (status.status.getEACTA() == AccessControlStatus.Verdict.UNKNOWN)
                {
                    status.setVerdict(AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED, AccessControlStatus.ReasonCode.PRESENCE_DETECTED, null);
                }
            }
            break;
        case EU_EDL:
            status.setVerdict(AccessControlStatus.Verdict.NOT_PRESENT, AccessControlStatus.ReasonCode.NOT_SUPPORTED, null);
            break;
        default:
            status.setVerdict(AccessControlStatus.Verdict.UNKNOWN, AccessControlStatus.ReasonCode.UNKNOWN, null);
            break;
        }
    }

    /**
     * Example: an ICAO document listing {1, 2, 14, 15} whose efCardSecurityList lacks 14 gets chip
     * auth UNKNOWN and active auth PRESENT_NOT_CHECKED. If 14 is missing from datagroupList
     * instead, chip auth becomes NOT_PRESENT.
     */
    public static void checkVerification(final DocumentType documentType,
                                  final Collection<Integer> datagroupList,
                                  final Set<Integer> efCardSecurityList,
                                  final ArrayList<SecurityInfo> securityInfos,
                                  final VerificationRecord status)
    {
        if (!datagroupList.contains(14))
        {
            status.setChipAuthResult(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED, null);
        }
        else if (!efCardSecurityList.contains(14))
        {
            status.setChipAuthResult(VerificationStatus.Verdict.UNKNOWN, VerificationStatus.ReasonCode.UNKNOWN, null);
        }
        else
        {
            // With chip-auth infos present, PRESENT_NOT_CHECKED is written only while getEACCA is
            // still UNKNOWN, so a verdict already recorded survives this call.
            if (SecurityInfoComparators.filterChipAuthInfos(securityInfos).isEmpty())
            {
                status.setChipAuthResult(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED, null);
            }
            else if (status.status.getEACCA() == VerificationStatus.Verdict.UNKNOWN)
            {
                status.setChipAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
            }
        }

        // Uses the same numbers as dataGroupFor, 15 for ICAO and 13 for EDL. Unlike dataGroupFor,
        // any other type gets NOT_PRESENT instead of an exception.
        switch (documentType)
        {
        case ICAO_MRTD:
            if (datagroupList.contains(15))
            {
                status.setActiveAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
            }
            else
            {
                status.setActiveAuthResult(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED, null);
            }
            break;
        case EU_EDL:
            if (datagroupList.contains(13))
            {
                status.setActiveAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.PRESENCE_DETECTED, null);
            }
            else
            {
                status.setActiveAuthResult(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED, null);
            }
            break;
        default:
            status.setActiveAuthResult(VerificationStatus.Verdict.NOT_PRESENT, VerificationStatus.ReasonCode.NOT_SUPPORTED, null);
            break;
        }
    }

    /**
     * Returns null when the key's data group is absent or unreadable, when the document type or
     * key algorithm is unsupported, or when anything in the second try throws. An RSA key gets
     * "SHA1" with "SHA1WithRSA/ISO9796-2". An EC or ECDSA key with no ActiveAuthenticationInfo in
     * caList gets null digest and signature names.
     */
    public static AAConfig buildAaConfig(final DocumentType documentType,
                                  final TreeMap<Integer, byte[]> dataGroupContents,
                                  final ArrayList<SecurityInfo> caList)
    {
        PublicKey publicKey = null;
        try
        {
            // A missing entry leaves publicKey null, which leads to the null return below.
            final byte[] dataGroupBytes = dataGroupContents.get(dataGroupFor(documentType));
            if (dataGroupBytes != null)
            {
                final KeyRecord keyRecord = new KeyRecord(new ByteArrayInputStream(dataGroupBytes));
                publicKey = keyRecord.publicKey;
            }
        }
        catch (final NumberFormatException nfe)
        {
            LOGGER.log(Level.WARNING, "Could not determine data-group number for AA", nfe);
        }
        catch (final IOException ioe)
        {
            // Read failures are logged only at FINE and end in the same null return as a missing
            // key.
            LOGGER.log(Level.FINE, "Could not read data-group for AA", ioe);
        }
        if (publicKey == null)
        {
            LOGGER.info("Public key is null");
            return null;
        }
        // Catching Exception also covers failures in lookupMnemonicByOID or toDigestName, and a
        // NullPointerException from iterating a null caList.
        try
        {
            final String algorithm = publicKey.getAlgorithm();
            if ("RSA".equals(algorithm))
            {
                return new AAConfig(publicKey, "SHA1", "SHA1WithRSA/ISO9796-2");
            }
            else
            {
                if ("EC".equals(algorithm) || "ECDSA".equals(algorithm))
                {
                    final ArrayList<ActiveAuthenticationInfo> aaInfos = new ArrayList<>();
                    for (final SecurityInfo securityInfo : caList)
                    {
                        if (securityInfo instanceof ActiveAuthenticationInfo)
                        {
                            aaInfos.add((ActiveAuthenticationInfo) securityInfo);
                        }
                    }
                    if (aaInfos.isEmpty())
                    {
                        return new AAConfig(publicKey, null, null);
                    }
                    final int aaInfoCount = aaInfos.size();
                    // Several infos are only logged, and the first one in caList order decides the
                    // names.
                    if (aaInfoCount > 1)
                    {
                        LOGGER.warning("Found " + aaInfoCount + " in EF.DG14, expected 1.");
                    }
                    final ActiveAuthenticationInfo aaInfo = aaInfos.get(0);

                    // The mnemonic from the OID becomes the signature name, and toDigestName
                    // derives the digest name from it.
                    final String fullDigest = ActiveAuthenticationInfo.lookupMnemonicByOID(aaInfo.getSignatureAlgorithmOID());
                    return new AAConfig(publicKey, BouncyCastleProviderHolder.toDigestName(fullDigest), fullDigest);
                }
                // Falls through to the final null return.
                LOGGER.log(Level.WARNING, "Unsupported public key algorithm " + algorithm);
            }
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.WARNING, "Unexpected exception", e);
        }
        return null;
    }
}
