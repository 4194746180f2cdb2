/*
 * Wraps a VerificationStatus behind a small set of getters and setters. The status reference never
 * changes, but its contents change through the two setters. Copies are made when a record is built
 * from a status and on each getStatusCopy call.
 */
package app.allavo.verify;

import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.VerificationStatus;

public final class VerificationRecord {

    public final VerificationStatus status;

    public VerificationRecord() {
        this.status = new VerificationStatus();
    }

    public VerificationRecord(VerificationStatus status) {
        this.status = copyStatus(status);
    }

    /**
     * Builds a new status and passes six getter groups (AA, EACCA, HT, DS, CS, NMA) straight to
     * the matching setters, so only these six carry over. original must not be null.
     */
    public static VerificationStatus copyStatus(VerificationStatus original) {
        VerificationStatus s = new VerificationStatus();
        s.setAA(original.getAA(), original.getAAReason(), original.getAAResult());
        s.setEACCA(original.getEACCA(), original.getEACCAReason(), original.getEACCAResult());
        s.setHT(original.getHT(), original.getHTReason(), original.getHashResults());
        s.setDS(original.getDS(), original.getDSReason());
        s.setCS(original.getCS(), original.getCSReason(), original.getCertificateChain());
        s.setNMA(original.getNMA(), original.getNMAReason(), original.getNMAFormalKey(), original.getNMAActualKey());
        return s;
    }

    /**
     * Returns a fresh status, so setter calls on it do not reach this record.
     */
    public final VerificationStatus getStatusCopy() {
        return copyStatus(status);
    }

    /**
     * Returns the result object held in the live status, not a copy.
     */
    public final ActiveAuthenticationResult getActiveAuthResult() {
        return status.getAAResult();
    }

    public final CAResult getChipAuthResult() {
        return status.getEACCAResult();
    }

    public final void setActiveAuthResult(VerificationStatus.Verdict verdict, VerificationStatus.ReasonCode reason,
                                    ActiveAuthenticationResult result) {
        this.status.setAA(verdict, reason, result);
    }

    public final void setChipAuthResult(VerificationStatus.Verdict verdict, VerificationStatus.ReasonCode reason,
                                  CAResult result) {
        this.status.setEACCA(verdict, reason, result);
    }
}
