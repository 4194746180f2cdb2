/*
 * Serializable record of document access control: verdicts and reasons for BAC and PACE, the PACE
 * algorithm OID and domain-parameter ID, and the credential types used.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import lombok.Data;

@Data
/**.
 * AccessControlStatus model
 */
public final class AccessControlStatus2 implements Serializable {

    private static final long serialVersionUID = 613157L;
    private String BACVerdict;
    private String BACReason;
    private String PACEVerdict;
    private String PACEReason;
    private String usedPACEAlgorithmOID;
    private Integer usedPACEDomainParametersID;
    private String[] credentialTypesUsed;
}
