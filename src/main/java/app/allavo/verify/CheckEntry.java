package app.allavo.verify;

import java.security.spec.KeySpec;

import nl.galtatia.mrtd.model.AccessControlStatus;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * The access-control verdicts being gathered for one read, as VerificationRecord is for the
 * verification verdicts: PACE through setAccessControl, terminal authentication through setVerdict.
 */
public final class CheckEntry {

    public final AccessControlStatus status;

    public CheckEntry() {
        this.status = new AccessControlStatus();
    }

    public final AccessControlStatus.Verdict getPresence() {
        return status.getPACE();
    }

    public final void setAccessControl(AccessControlStatus.Verdict verdict, AccessControlStatus.ReasonCode reason,
                                       KeySpec triedKey, PACEInfo paceInfo, PACEResult paceResult) {
        status.setPACE(verdict, reason, triedKey, paceInfo, paceResult);
    }

    public final void setVerdict(AccessControlStatus.Verdict verdict, AccessControlStatus.ReasonCode reason,
                                 EACTAResult result) {
        status.setEACTA(verdict, reason, result);
    }
}
