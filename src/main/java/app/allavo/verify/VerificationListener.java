/*
 * Callbacks that a verification run makes as it goes: for each data group, after the hash checks,
 * and for the active and chip authentication results. Each callback receives the run's
 * VerificationRecord, and three of them return a boolean to their caller.
 */
package app.allavo.verify;

import java.util.TreeMap;

import cert.PathChecker;
import org.jmrtd.lds.CardSecurityFile;
import ldsbase.SodFile;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;

/**
 * Reports the progress of the verification.
 */
public interface VerificationListener {

    void onDataGroupRead(SodFile sod, VerificationRecord record);
    void onDataGroupFailed(SodFile sod, VerificationRecord record);

    boolean onActiveAuthResult(DocumentType docType, ActiveAuthenticationResult result, VerificationRecord record);

    void onHashesVerified(TreeMap<Integer, byte[]> hashResults, SodFile CS, VerificationRecord record);

    boolean onChipAuthenticated(CardSecurityFile cardSecurityFile, PathChecker pathChecker, VerificationRecord record);

    boolean onChipAuthResult(DocumentType docType, CAResult result, byte[] toOsAgo, VerificationRecord record);
}
