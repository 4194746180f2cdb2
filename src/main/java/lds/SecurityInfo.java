package lds;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * One entry of the security object in a driving licence's EF.COM: the data group it is about and
 * the protocol it names.
 */
public class SecurityInfo {

    protected final ASN1Sequence sequence;
    private final int tag;
    private final String protocol;

    public SecurityInfo(ASN1Sequence sequence) {
        this.sequence = sequence;
        int dataGroup = -1;
        String oid = null;
        for (ASN1Encodable element : sequence) {
            if (dataGroup < 0 && element instanceof ASN1Integer) {
                dataGroup = ((ASN1Integer) element).intValueExact();
            } else if (oid == null && element instanceof ASN1ObjectIdentifier) {
                oid = ((ASN1ObjectIdentifier) element).getId();
            }
        }
        this.tag = dataGroup;
        this.protocol = oid;
    }

    /** The data group number this entry is about, or -1. */
    public int getTag() {
        return tag;
    }

    public String getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return "SecurityInfo[DG" + tag + (protocol == null ? "" : ", " + protocol) + "]";
    }
}
