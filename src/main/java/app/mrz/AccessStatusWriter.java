/*
 * Copies an access control status into a logging record, with verdicts and reasons written as enum
 * names through DataUtils.enumName. PACE algorithm and domain parameter details are written only
 * when PACE was attempted, and credential types become a string array. Holder gives one shared
 * instance built on the shared DataUtils instance.
 */
package app.mrz;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import nl.galtatia.logging.data.AccessControlStatus2;
import nl.galtatia.mrtd.model.AccessControlStatus;

import org.jmrtd.lds.PACEInfo;

public final class AccessStatusWriter {

    public final DataUtils utils;

    public AccessStatusWriter(final DataUtils utils) {

        this.utils = utils;
    }

    public static final class Holder {
        public static final AccessStatusWriter INSTANCE = new AccessStatusWriter(DataUtils.Holder.INSTANCE);
    }

    /**
     * Writes nothing when either argument is null. Otherwise each setter on abox is called once,
     * in this order.
     */
    public final void addAccessControl(final AccessControlStatus status, final AccessControlStatus2 abox) {

        if (status == null) {
            return;
        } else if (abox == null) {
            return;
        } else {
            final AccessControlStatus.Verdict bacVerdict = status.getBAC();
            abox.setBACVerdict(DataUtils.enumName(bacVerdict));

            abox.setBACReason(DataUtils.enumName(status.getBACReason()));

            final AccessControlStatus.Verdict paceVerdict = status.getPACE();
            abox.setPACEVerdict(DataUtils.enumName(paceVerdict));

            abox.setPACEReason(DataUtils.enumName(status.getPACEReason()));

            // Algorithm OID and domain parameter ID are copied only for the two PRESENT verdicts,
            // so any other verdict leaves them unset.
            if (paceVerdict == AccessControlStatus.Verdict.PRESENT_FAILED
                    || paceVerdict == AccessControlStatus.Verdict.PRESENT_SUCCEEDED) {
                final PACEInfo paceInfo = status.getPACEInfo();
                if (paceInfo != null) {
                    abox.setUsedPACEAlgorithmOID(paceInfo.t);
                    final BigInteger domainParamId = paceInfo.v;
                    // The ID is written only when its bitLength is at most 32, so intValue drops
                    // no bits; for example, an ID of 12 has bitLength 4 and is written as 12.
                    if (domainParamId != null && domainParamId.bitLength() <= 32) {
                        abox.setUsedPACEDomainParametersID(domainParamId.intValue());
                    }
                }
            }

            abox.setCredentialTypesUsed(this.toStringsArray(status.getCredentialTypesUsed()));
        }
    }

    /**
     * Null and empty lists both give a zero-length array. Null entries are skipped, so the result
     * can be shorter than the input.
     */
    private String[] toStringsArray(final List<AccessControlStatus.AccessCredentialType> types) {

        if (types == null) return new String[0];

        if (types.isEmpty()) return new String[0];

        final int n = types.size();
        final List<String> collection = new ArrayList<>(n);
        for (final AccessControlStatus.AccessCredentialType type : types) {
            if (type != null) {
                collection.add(DataUtils.enumName(type));
            }
        }

        return collection.toArray(new String[collection.size()]);
    }
}
