package lds;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The security entry of EF.DG13 (active authentication), whose sequence also carries the key
 * information; kept whole.
 */
public class SecurityInfoVariant extends SecurityInfo {

    public SecurityInfoVariant(ASN1Sequence sequence) {
        super(sequence);
    }

    public ASN1Sequence getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "SecurityInfoVariant[DG" + getTag() + ", " + sequence.size() + " elements]";
    }
}
