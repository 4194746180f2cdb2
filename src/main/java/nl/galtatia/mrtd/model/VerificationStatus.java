/*
 * Records, for each chip check, a verdict, a reason code and whatever detail that check yields:
 * the AA or CA result, the per-group hash results, the certificate chain, or the two access keys
 * of the non-match alert. Every verdict and reason starts as UNKNOWN and every detail as null;
 * each setter writes its check's verdict, reason and detail together, replacing all of them at
 * once. The isXPresent methods read only the verdict, so a check counts as present whether it
 * succeeded, failed or was never checked.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

/**
 * The verdicts of the chip checks: active authentication (AA), chip authentication (EAC-CA), the
 * data group hashes against the SOD (HT), the SOD's signature by the document signer (DS) and the
 * signer's certificate chain up to a trusted CSCA (CS), each with its reason.
 */
public class VerificationStatus implements Serializable {

    /**
     * isPresent counts only the three PRESENT_ values as present; UNKNOWN and NOT_PRESENT both
     * count as absent.
     */
    public enum Verdict {
        UNKNOWN, NOT_PRESENT, PRESENT_NOT_CHECKED, PRESENT_SUCCEEDED, PRESENT_FAILED
    }

    /**
     * All checks draw on one set of reason codes, and nothing here ties a reason to a check, so
     * any code can be stored with any verdict.
     */
    public enum ReasonCode {
        UNKNOWN, NOT_SUPPORTED, NO_VERIFIER, PRESENCE_DETECTED, SUCCEEDED,
        ALL_HASHES_MATCH, HASH_MISMATCH_FAILURE, STORED_HASH_NOT_FOUND_FAILURE,
        UNSUPPORTED_DIGEST_ALGORITHM_FAILURE,
        SIGNATURE_CHECKED, SIGNATURE_FAILURE, UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE, UNSUPPORTED_KEY_TYPE_FAILURE,
        FOUND_A_CHAIN_SUCCEEDED, COULD_NOT_BUILD_CHAIN_FAILURE, NO_TRUST_ANCHORS_FOUND_FAILURE, CERTIFICATE_EXPIRED,
        NON_MATCH_ALERT, READ_ERROR_CONFIGURATION, READ_ERROR_SOD_FAILURE, UNEXPECTED_EXCEPTION_FAILURE
    }

    /**
     * Non-null starting values let a caller switch on a verdict without a null check, unless a
     * setter was later handed null.
     */
    private Verdict aa = Verdict.UNKNOWN;
    private ReasonCode aaReason = ReasonCode.UNKNOWN;
    private ActiveAuthenticationResult aaResult;
    private Verdict eacca = Verdict.UNKNOWN;
    private ReasonCode eaccaReason = ReasonCode.UNKNOWN;
    private CAResult eaccaResult;
    private Verdict ht = Verdict.UNKNOWN;
    private ReasonCode htReason = ReasonCode.UNKNOWN;
    /**
     * Keyed by data group number and stored as passed, without a copy.
     */
    private Map<Integer, HashMatchResult> hashResults;
    private Verdict ds = Verdict.UNKNOWN;
    private ReasonCode dsReason = ReasonCode.UNKNOWN;
    private Verdict cs = Verdict.UNKNOWN;
    private ReasonCode csReason = ReasonCode.UNKNOWN;
    private List<Certificate> certificateChain;
    private Verdict nma = Verdict.UNKNOWN;
    private ReasonCode nmaReason = ReasonCode.UNKNOWN;
    private String nmaFormalKey;
    private String nmaActualKey;

    /**
     * Example: a hash check that ran and failed holds PRESENT_FAILED, so isHTPresent gives true; a
     * check never set keeps UNKNOWN and gives false.
     */
    private static boolean isPresent(Verdict verdict) {
        return verdict == Verdict.PRESENT_NOT_CHECKED || verdict == Verdict.PRESENT_SUCCEEDED
                || verdict == Verdict.PRESENT_FAILED;
    }

    public boolean isAAPresent() {
        return isPresent(aa);
    }

    public boolean isEACCAPresent() {
        return isPresent(eacca);
    }

    public boolean isHTPresent() {
        return isPresent(ht);
    }

    public boolean isDSPresent() {
        return isPresent(ds);
    }

    public boolean isCSPresent() {
        return isPresent(cs);
    }

    public void setAA(Verdict verdict, ReasonCode reason, ActiveAuthenticationResult result) {
        this.aa = verdict;
        this.aaReason = reason;
        this.aaResult = result;
    }

    public void setEACCA(Verdict verdict, ReasonCode reason, CAResult result) {
        this.eacca = verdict;
        this.eaccaReason = reason;
        this.eaccaResult = result;
    }

    /**
     * The verdict and the map are set independently: a verdict can come with null hash results,
     * and then getHashResults returns null.
     */
    public void setHT(Verdict verdict, ReasonCode reason, Map<Integer, HashMatchResult> hashResults) {
        this.ht = verdict;
        this.htReason = reason;
        this.hashResults = hashResults;
    }

    /**
     * The document signer check carries no detail object, only a verdict and a reason.
     */
    public void setDS(Verdict verdict, ReasonCode reason) {
        this.ds = verdict;
        this.dsReason = reason;
    }

    /**
     * The chain is kept as the caller built it, in the caller's order and without a copy.
     */
    public void setCS(Verdict verdict, ReasonCode reason, List<Certificate> certificateChain) {
        this.cs = verdict;
        this.csReason = reason;
        this.certificateChain = certificateChain;
    }

    public Verdict getAA() {
        return aa;
    }

    public ReasonCode getAAReason() {
        return aaReason;
    }

    public ActiveAuthenticationResult getAAResult() {
        return aaResult;
    }

    public Verdict getEACCA() {
        return eacca;
    }

    public ReasonCode getEACCAReason() {
        return eaccaReason;
    }

    public CAResult getEACCAResult() {
        return eaccaResult;
    }

    public Verdict getHT() {
        return ht;
    }

    public ReasonCode getHTReason() {
        return htReason;
    }

    public Map<Integer, HashMatchResult> getHashResults() {
        return hashResults;
    }

    public Verdict getDS() {
        return ds;
    }

    public ReasonCode getDSReason() {
        return dsReason;
    }

    public Verdict getCS() {
        return cs;
    }

    public ReasonCode getCSReason() {
        return csReason;
    }

    public List<Certificate> getCertificateChain() {
        return certificateChain;
    }

    /**
     * The non-match alert: the access key the read was started with (formal) against the one the
     * chip's data gives (actual).
     */
    public void setNMA(Verdict verdict, ReasonCode reason, String formalKey, String actualKey) {
        // All four values are written together, so a later call with null keys clears the keys of
        // an earlier call.
        this.nma = verdict;
        this.nmaReason = reason;
        this.nmaFormalKey = formalKey;
        this.nmaActualKey = actualKey;
    }

    public Verdict getNMA() {
        return nma;
    }

    public ReasonCode getNMAReason() {
        return nmaReason;
    }

    public String getNMAFormalKey() {
        return nmaFormalKey;
    }

    public String getNMAActualKey() {
        return nmaActualKey;
    }
}
