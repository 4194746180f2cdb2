/*
 * Each test builds a TestPassport, may alter its files, and calls read. read connects PassportChip
 * through ChipTag and IsoDep to a CardConnection and builds a verifier that trusts one given CSCA.
 * It then runs PassportReader.read with an MRZ key and returns the Recorder with the captured
 * callbacks and the reader's final state. The first test uses matching inputs throughout. The
 * second changes only the document number of the key. The third tampers DG1 and trusts another
 * passport's CSCA.
 */
package app.allavo.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.nfc.tech.IsoDep;

import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import accesskey.MrzAccessKeySpec;
import card.CardConnection;
import ldsbase.SodFile;
import nfcchip.ChipTag;
import nfcchip.PassportChip;
import nfcchip.RealIsoDep;
import nl.galtatia.cert.CertUtil;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlType;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Chip reading end to end: the reader's access control with the MRZ key, the COM/SOD/DG1/DG2 reads
 * under secure messaging and passive authentication against the CSCA store, all against the chip
 * stand-in reached through Android's IsoDep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RealIsoDep.class, RealIsoDep.RealBasicTagTechnology.class})
public class PassportReaderTest {

    @Test
    public void readsAndVerifiesPassportWithMrzKey() throws Exception {
        TestPassport passport = new TestPassport();
        Recorder recorder = read(passport, passport.files, TestPassport.DOCUMENT_NUMBER, passport.csca);

        // The MRZ key opens the chip through BAC, and PACE is expected to be reported as not
        // present.
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, recorder.accessControlStatus.getBAC());
        assertEquals(AccessControlStatus.Verdict.NOT_PRESENT, recorder.accessControlStatus.getPACE());
        // TreeMap keys come out in ascending order, so this checks that DG1 and DG2 were parsed
        // and nothing else was.
        assertEquals(List.of(1, 2), new ArrayList<>(recorder.parsed.keySet()));
        assertEquals(TestPassport.DOCUMENT_NUMBER, ((DG1File) recorder.parsed.get(1)).getMRZInfo().getDocumentNumber());
        assertEquals(1, ((DG2File) recorder.parsed.get(2)).getFaceInfos().size());
        VerificationStatus verification = recorder.verification;
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.getHT());
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.getDS());
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.getCS());
        // Two certificates, matching the fixture's two levels of CSCA and document signer.
        assertEquals(2, verification.getCertificateChain().size());
        // After a complete read, the reader is expected to remain in READING.
        assertEquals(ReaderState.READING, recorder.endState);
    }

    @Test
    public void wrongDocumentNumberFailsAccessControlAndReadsNothing() throws Exception {
        TestPassport passport = new TestPassport();
        // The chip still holds DOCUMENT_NUMBER, so a key from XA0000002 differs in the last
        // character and BAC fails.
        Recorder recorder = read(passport, passport.files, "XA0000002", passport.csca);

        assertEquals(AccessControlStatus.Verdict.PRESENT_FAILED, recorder.accessControlStatus.getBAC());
        assertEquals(AccessControlType.BAC, recorder.accessControlType);
        // A failed BAC must stop the read before any data group or verification callback, leaving
        // the reader in FAILED_FATAL.
        assertTrue(recorder.parsed.isEmpty());
        assertFalse(recorder.verificationStarted);
        assertEquals(ReaderState.FAILED_FATAL, recorder.endState);
    }

    @Test
    public void alteredDataGroupAndUnknownCscaFailTheirChecks() throws Exception {
        TestPassport passport = new TestPassport();
        TestPassport otherCountry = new TestPassport();
        // Entry 0x0101 is TestPassport's DG1; tampered flips a bit in a copy, so DG1 no longer
        // matches its SOD hash while DG2 still does.
        passport.files.put((short) 0x0101, TestPassport.tampered(passport.files.get((short) 0x0101)));
        // Both fixtures name their CSCA "CN=Test CSCA,C=NL" but have different keys, so the issuer
        // name matches while no chain to the trusted key can be built.
        Recorder recorder = read(passport, passport.files, TestPassport.DOCUMENT_NUMBER, otherCountry.csca);

        VerificationStatus verification = recorder.verification;
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, verification.getHT());
        assertEquals(VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE, verification.getHTReason());
        assertFalse(verification.getHashResults().get(1).isMatch());
        assertTrue(verification.getHashResults().get(2).isMatch());
        // DS still succeeds because the SOD itself is untouched and verifies against its embedded
        // signer certificate.
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.getDS());
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, verification.getCS());
        assertEquals(VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE, verification.getCSReason());
    }

    private static Recorder read(TestPassport passport, Map<Short, byte[]> files, String documentNumber,
                                 java.security.cert.X509Certificate trustedCsca) throws Exception {
        // The chip always takes the fixture's own MRZ values, while documentNumber only shapes the
        // reader's key, so a mismatch reproduces a wrongly entered MRZ.
        PassportChip chip = new PassportChip(files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH,
                TestPassport.DATE_OF_EXPIRY);
        IsoDep isoDep = IsoDep.get(ChipTag.create(chip));
        // The verifier gets a single store with trustedCsca as its only root entry.
        VerificationListener verifier = VerifierLoader.createVerifier(
                Collections.singletonList(CertUtil.createTrustedCertStore(TestPassport.cscaStore(trustedCsca))), null);
        Recorder recorder = new Recorder();
        PassportReader reader = new PassportReader(new CardConnection(isoDep), new ReaderSettings(), recorder, verifier);
        reader.read(new MrzAccessKeySpec(documentNumber, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY));
        // The state is read once read() has returned, recording where the reader stopped.
        recorder.endState = reader.state;
        return recorder;
    }

    // Keeps the last value from each callback it records. onDocumentEnd overwrites the status set
    // by onAccessControlResult, so tests see the final access-control status.
    private static final class Recorder implements PassportMarker {
        final TreeMap<Integer, Object> parsed = new TreeMap<>();
        AccessControlStatus accessControlStatus;
        AccessControlType accessControlType;
        VerificationStatus verification;
        boolean verificationStarted;
        ReaderState endState;

        @Override public void onDocumentStart(DocumentType documentType) { }
        @Override public void onAccessControlStart(AccessControlType type, KeySpec keySpec) { }

        @Override
        public void onAccessControlResult(AccessControlType type, KeySpec keySpec, AccessControlStatus status,
                                          DataGroupInfo info) {
            accessControlType = type;
            accessControlStatus = status;
        }

        @Override
        public void onSodRead(ArrayList<?> numbers, TreeMap<Integer, Object> lengths, int total, byte[] comBytes,
                              Object comFile, byte[] sodBytes, SodFile sodFile, AccessControlStatus status,
                              VerificationStatus verificationStatus, DataGroupInfo info) { }

        @Override
        public void onDataGroupRead(int number, Object parsedDg, byte[] raw, DataGroupInfo info) {
            // Keyed by data-group number, so parsed ends up sorted by number.
            parsed.put(number, parsedDg);
        }

        @Override public void onLdsBuffered(TreeMap<Integer, Object> raw, DataGroupInfo info) { }
        @Override public void onVerificationStart() { verificationStarted = true; }

        @Override
        public void onVerification(VerificationStatus status, DataGroupInfo info) {
            verification = status;
        }

        @Override
        public void onDocumentEnd(DocumentType documentType, TreeMap<Integer, Object> dataGroups,
                                  AccessControlStatus status, VerificationStatus verificationStatus, DataGroupInfo info) {
            accessControlStatus = status;
        }
    }
}
