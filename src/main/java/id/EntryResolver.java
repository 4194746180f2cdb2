package id;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.jmrtd.lds.SignedDataUtil;

/**
 * Reads the parts of a CMS SignedData (a CSCA master list) that CSCAMasterList needs, through
 * jmrtd's SignedDataUtil.
 */
public final class EntryResolver {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.cert");

    private EntryResolver() {
    }

    /** The SignedData of a DER-encoded CMS ContentInfo. */
    public static SignedData readMasterlistSignedData(InputStream inputStream) throws IOException {
        return SignedDataUtil.readSignedData(inputStream);
    }

    /** The signer infos; a master list without any is rejected. */
    public static ASN1Set readSignerInfos(SignedData signedData) {
        ASN1Set signerInfos = signedData.getSignerInfos();
        if (signerInfos == null || signerInfos.size() == 0) {
            throw new IllegalArgumentException("No signer info in master list");
        }
        return signerInfos;
    }

    public static IssuerAndSerialNumber getIssuerAndSerialNumberFromMasterlist(SignedData signedData) {
        return SignedDataUtil.getIssuerAndSerialNumber(signedData);
    }

    /** The digest algorithm of the (first) signer info, as a mnemonic such as "SHA-256". */
    public static String readDigestAlgorithm(SignedData signedData) {
        return SignedDataUtil.getSignerInfoDigestAlgorithm(signedData);
    }

    public static SignerInfo getSignerInfo(SignedData signedData) {
        return SignedDataUtil.getSignerInfo(signedData);
    }
}
