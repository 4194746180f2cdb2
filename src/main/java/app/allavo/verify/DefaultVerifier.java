/*
 * VerificationListener that performs no check at all. Each callback that writes to the
 * VerificationRecord records PRESENT_NOT_CHECKED with reason NO_VERIFIER in its own slot: hash,
 * CS, DS, chip-auth or active-auth. Every boolean callback returns false.
 */
package app.allavo.verify;

import java.util.TreeMap;

import cert.PathChecker;
import org.jmrtd.lds.CardSecurityFile;
import ldsbase.SodFile;

import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

/**
 * Verifier used when no verifier is available: checks are reported as present but not checked.
 */
public final class DefaultVerifier implements VerificationListener
{
    @Override
    public void onHashesVerified(final TreeMap<Integer, byte[]> dgMap, final SodFile sod, final VerificationRecord status)
    {
        status.status.setHT(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NO_VERIFIER, null);
    }

    @Override
    public boolean onChipAuthResult(
            final DocumentType documentType,
            final CAResult caResult,
            final byte[] dg14Bytes,
            final VerificationRecord status)
    {
        // The caResult is still stored, so the record keeps the chip-auth data even though it was
        // not verified.
        status.setChipAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NO_VERIFIER, caResult);
        return false;
    }

    @Override
    public void onDataGroupRead(final SodFile sod, final VerificationRecord status)
    {
        status.status.setCS(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NO_VERIFIER, null);
    }

    @Override
    public void onDataGroupFailed(final SodFile sod, final VerificationRecord status)
    {
        // Unlike the other setters, setDS takes no result argument.
        status.status.setDS(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NO_VERIFIER);
    }

    @Override
    public boolean onChipAuthenticated( final CardSecurityFile cardSecurityFile, final PathChecker checker,  final VerificationRecord status)
    {
        // Leaves the status untouched, unlike every other callback here.
        return false;
    }

    @Override
    public boolean onActiveAuthResult(final DocumentType documentType, final ActiveAuthenticationResult activeAuthResult, final VerificationRecord status)
    {
        // The active-auth result is stored alongside the NO_VERIFIER verdict.
        status.setActiveAuthResult(VerificationStatus.Verdict.PRESENT_NOT_CHECKED, VerificationStatus.ReasonCode.NO_VERIFIER, activeAuthResult);
        return false;
    }
}
