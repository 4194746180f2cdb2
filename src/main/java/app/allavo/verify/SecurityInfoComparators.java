/*
 * Chooses among the security infos a chip offers. The filter and find methods pull one kind of
 * info out of a list. Three comparators order PACE, chip-authentication public key and
 * chip-authentication infos by integer preferences, each mapped through AuthType.ordinal to a
 * fixed ranking. Every ranking is built on comparePreference, which puts one named value first and
 * another last; findBestSecurityInfo sorts with one comparator and takes the head.
 */
package app.allavo.verify;

import common.AuthType;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.TerminalAuthenticationInfo;
import org.jmrtd.lds.PACEInfo;

public final class SecurityInfoComparators {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia");

    /**
     * Puts a before b when a is a_alg or b is a_key, and after when b is a_alg or a is a_key. With
     * three possible values the order is therefore a_alg, then the third value, then a_key. For
     * example, ("ECDH", "DH", "DH", "ECDH") returns 1, so ECDH comes first. Two different values
     * that are neither a_alg nor a_key are logged and treated as equal; a must not be null,
     * because a.equals is called first.
     */
    public static int comparePreference(Object a_alg, Object a_key, Object a, Object b) {
        // a_alg goes before anything else, a_key goes after anything else
        if (a.equals(b)) {
            return 0;
        } else if (a_alg.equals(a)) {
            return -1; /* Preferred. */
        } else if (a_alg.equals(b) || a_key.equals(a)) {
            return 1; /* Not preferred. */
        } else if (a_key.equals(b)) {
            return -1; /* Preferred. */
        } else {
            String msg = "Cannot compare " + a + " with " + b;
            LOGGER.warning(msg);
            return 0;
        }
    }

    /**
     * Returns the first matching public key info in list order, and a null keyId accepts any of
     * them. Logs and returns null when none matches; securityInfos must not be null.
     */
    public static ChipAuthenticationPublicKeyInfo findChipAuthKey(BigInteger keyId, ArrayList<SecurityInfo> securityInfos) {
        for (SecurityInfo securityInfo: securityInfos) {
            if (!(securityInfo instanceof ChipAuthenticationPublicKeyInfo)) {
                continue;
            }

            ChipAuthenticationPublicKeyInfo cai = (ChipAuthenticationPublicKeyInfo) securityInfo;
            // We are looking for a specific keyId, but this does not match
            if (keyId != null && !keyId.equals(cai.getKeyId())) {
                continue;
            }

            return cai;
        }

        String msg = "No ChipAuthenticationPublicKeyInfo found for keyId " + keyId;
        LOGGER.warning(msg);
        return null;
    }

    /**
     * Keeps only the public key infos, in their original order; securityInfos must not be null.
     */
    public static ArrayList<ChipAuthenticationPublicKeyInfo> filterChipAuthInfos(ArrayList<SecurityInfo> securityInfos) {
        ArrayList<ChipAuthenticationPublicKeyInfo> result = new ArrayList<ChipAuthenticationPublicKeyInfo>();
        for (SecurityInfo securityInfo: securityInfos) {
            if (!(securityInfo instanceof ChipAuthenticationPublicKeyInfo)) {
                continue;
            }

            ChipAuthenticationPublicKeyInfo cai = (ChipAuthenticationPublicKeyInfo) securityInfo;
            result.add(cai);
        }
        return result;
    }

    /**
     * Unlike the other filters, this one turns a null collection into an empty list instead of
     * throwing.
     */
    public static ArrayList<PACEInfo> filterPaceInfos(Collection<SecurityInfo> securityInfos) {
        ArrayList<PACEInfo> paceInfos = new ArrayList<PACEInfo>();
        if (securityInfos == null) {
            return paceInfos;
        }

        Iterator<SecurityInfo> it = securityInfos.iterator();
        while (it.hasNext()) {
            SecurityInfo securityInfo = it.next();
            if (securityInfo instanceof PACEInfo) {
                PACEInfo paceInfo = (PACEInfo) securityInfo;
                paceInfos.add(paceInfo);
            }
        }

        return paceInfos;
    }

    /**
     * Collections.sort is stable, so among infos the comparator ranks equal, the one listed first
     * wins. Returns null when no ChipAuthenticationInfo is present.
     */
    public static ChipAuthenticationInfo findBestSecurityInfo(ArrayList<SecurityInfo> securityInfos, int preferredCipherAlg, int preferredAgreementAlg) {
        ArrayList<ChipAuthenticationInfo> pairs = new ArrayList<ChipAuthenticationInfo>();
        Iterator<SecurityInfo> it = securityInfos.iterator();
        while (it.hasNext()) {
            SecurityInfo securityInfo = (SecurityInfo) it.next();
            if (securityInfo instanceof ChipAuthenticationInfo) {
                ChipAuthenticationInfo pair = (ChipAuthenticationInfo) securityInfo;
                pairs.add(pair);
            }
        }

        if (pairs.isEmpty()) {
            return null;
        }

        // The cipher preference is passed first, matching the order of the comparator's
        // constructor parameters.
        Collections.sort(pairs, new SecurityInfoComparators.SecurityInfoPairComparator(preferredCipherAlg, preferredAgreementAlg));
        return pairs.get(0);
    }

    /**
     * Keeps only terminal authentication infos, in list order; securityInfos must not be null.
     */
    public static ArrayList<TerminalAuthenticationInfo> filterTerminalInfos(ArrayList<SecurityInfo> securityInfos) {
        ArrayList<TerminalAuthenticationInfo> result = new ArrayList<TerminalAuthenticationInfo>();
        for (SecurityInfo securityInfo: securityInfos) {
            if (!(securityInfo instanceof TerminalAuthenticationInfo)) {
                continue;
            }

            TerminalAuthenticationInfo tai = (TerminalAuthenticationInfo) securityInfo;
            result.add(tai);
        }
        return result;
    }

    /**
     * Compares two PACEInfo objects by the preferred mapping type and,
     * for equal mapping types, by the preferred agreement type (DH / ECDH).
     */
    public static final class PaceInfoComparator implements Comparator<PACEInfo>, Serializable {

        public final int mappingPreference;
        public final int agreementPreference;

        public PaceInfoComparator(int mappingPreference, int agreementPreference) {
            this.mappingPreference = mappingPreference;
            this.agreementPreference = agreementPreference;
        }

        /**
         * Nulls sort after non-nulls. The agreement type only breaks ties between equal mapping
         * types. If the agreement preference is unknown, control falls through to the mapping
         * switch, which returns 0 for equal mappings. Each mapping case fixes all three types:
         * case 0 ranks CAM, GM, IM and case 2 ranks GM, IM, CAM.
         */
        @Override
        public int compare(PACEInfo x, PACEInfo y) {
            if (x != null && y == null) {
                return -1;
            } else if (x == null && y != null) {
                return 1;
            } else if (x == null && y == null) {
                return 0;
            }

            PACEInfo.MappingType mappingX = PACEInfo.toMappingType(x.getObjectIdentifier());
            PACEInfo.MappingType mappingY = PACEInfo.toMappingType(y.getObjectIdentifier());
            if (mappingX == mappingY) {
                String aX = PACEInfo.toKeyAgreementAlgorithm(x.getObjectIdentifier());
                String aY = PACEInfo.toKeyAgreementAlgorithm(y.getObjectIdentifier());
                switch (AuthType.ordinal(agreementPreference)) {
                    case 0:
                        return comparePreference("ECDH", "DH", aX, aY);
                    case 1:
                        return comparePreference("DH", "ECDH", aX, aY);
                    default:
                        LOGGER.warning("Unexpected agreement type preferred order: "
                                + androidx.constraintlayout.core.state.b_2.f(agreementPreference));
                        break;
                }
            }

            PACEInfo.MappingType cam = PACEInfo.MappingType.CAM;
            PACEInfo.MappingType im = PACEInfo.MappingType.IM;
            PACEInfo.MappingType gm = PACEInfo.MappingType.GM;
            // The remaining cases rank as follows: 1 gives CAM, IM, GM; 3 gives IM, GM, CAM; 4
            // gives GM, CAM, IM; 5 gives IM, CAM, GM.
            switch (AuthType.ordinal(mappingPreference)) {
                case 0:
                    return comparePreference(cam, im, mappingX, mappingY);
                case 1:
                    return comparePreference(cam, gm, mappingX, mappingY);
                case 2:
                    return comparePreference(gm, cam, mappingX, mappingY);
                case 3:
                    return comparePreference(im, cam, mappingX, mappingY);
                case 4:
                    return comparePreference(gm, im, mappingX, mappingY);
                case 5:
                    return comparePreference(im, gm, mappingX, mappingY);
                default:
                    LOGGER.warning("Unexpected mapping preferred order: "
                            + androidx.constraintlayout.core.state.c_2.j(mappingPreference));
                    LOGGER.warning("Cannot compare " + x + " with " + y);
                    return 0;
            }
        }
    }

    /**
     * Compares two ChipAuthenticationPublicKeyInfos by the preferred agreement type.
     *
     * @see PaceInfoComparator which is very similar.
     */
    public static final class ChipAuthInfoComparator implements Comparator<ChipAuthenticationPublicKeyInfo>, Serializable {

        public final int agreementPreference;

        public ChipAuthInfoComparator(int agreementPreference) {
            this.agreementPreference = agreementPreference;
        }

        @Override
        public int compare(ChipAuthenticationPublicKeyInfo left, ChipAuthenticationPublicKeyInfo right) {
            // Both arguments are dereferenced at once, so neither may be null. An unknown
            // preference makes every pair equal, which leaves the input order unchanged under a
            // stable sort.
            String aLeft = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(left.getObjectIdentifier());
            String aRight = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(right.getObjectIdentifier());

            switch (AuthType.ordinal(agreementPreference)) {
            case 0:
                return comparePreference("ECDH", "DH", aLeft, aRight);
            case 1:
                return comparePreference("DH", "ECDH", aLeft, aRight);
            default:
                LOGGER.warning("Cannot compare. Unexpected agreement type preferred order: "
                        + androidx.constraintlayout.core.state.b_2.f(agreementPreference));
                return 0;
            }
        }
    }

    /**
     * Compares two SecurityInfoPairs by the preferred agreement type and,
     * for equal agreement types, by the preferred cipher algorithm.
     *
     * @see PaceInfoComparator
     */
    public static final class SecurityInfoPairComparator implements Comparator<ChipAuthenticationInfo>, Serializable {

        public final int cipherAlgorithmOrder;
        public final int preferredAgreementAlgorithmOrder;

        public SecurityInfoPairComparator(int cipherAlgorithmOrder, int preferredAgreementAlgorithmOrder) {
            this.cipherAlgorithmOrder = cipherAlgorithmOrder;
            this.preferredAgreementAlgorithmOrder = preferredAgreementAlgorithmOrder;
        }

        /**
         * Nulls sort last. The cipher preference only decides between infos with the same
         * agreement algorithm; under case 1, AES comes before DESede. When the cipher switch
         * cannot decide, the agreement switch runs, and for equal agreement algorithms
         * comparePreference returns 0.
         */
        @Override
        public int compare(ChipAuthenticationInfo pairX, ChipAuthenticationInfo pairY) {
            if (pairX != null && pairY == null) {
                return -1;
            } else if (pairX == null && pairY != null) {
                return 1;
            } else if (pairX == null && pairY == null) {
                return 0;
            }

            String objectIdX = pairX.getObjectIdentifier();
            String objectIdY = pairY.getObjectIdentifier();

            String aX = ChipAuthenticationInfo.toKeyAgreementAlgorithm(objectIdX);
            String aY = ChipAuthenticationInfo.toKeyAgreementAlgorithm(objectIdY);
            if (aX.equals(aY)) {
                String cX = ChipAuthenticationInfo.toCipherAlgorithm(objectIdX);
                String cY = ChipAuthenticationInfo.toCipherAlgorithm(objectIdY);
                switch (AuthType.ordinal(cipherAlgorithmOrder)) {
                case 0:
                    return comparePreference("DESede", "AES", cX, cY);
                case 1:
                    return comparePreference("AES", "DESede", cX, cY);
                default:
                    LOGGER.warning("Unexpected cipher algorithm preferred order: "
                            + androidx.emoji2.text.flatbuffer.a.k(cipherAlgorithmOrder));
                    break;
                }
            }

            // Reached when the agreement algorithms differ or the cipher preference is unknown.
            // For example, case 0 with aX DH and aY ECDH returns 1, putting the ECDH info first.
            switch (AuthType.ordinal(preferredAgreementAlgorithmOrder)) {
            case 0:
                return comparePreference("ECDH", "DH", aX, aY);
            case 1:
                return comparePreference("DH", "ECDH", aX, aY);
            default:
                LOGGER.warning("Unexpected agreement type preferred order: "
                        + androidx.constraintlayout.core.state.b_2.f(preferredAgreementAlgorithmOrder));
                break;
            }

            // Reached only when the agreement preference is unknown.
            LOGGER.warning("Cannot compare " + pairX + " with " + pairY);
            return 0;
        }
    }
}
