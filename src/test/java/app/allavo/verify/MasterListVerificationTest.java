/*
 * Runs NFCWithVIZFlow.setCSCAMasterList end to end. A CMS-signed master list holding the test
 * passport's CSCA is handed to the flow together with the list signer's certificate. The flow's
 * trusted cert stores then back the verifier of a full PassportReader run over the in-memory
 * PassportChip. RecordingMarker captures only the verification status, so the chain result can be
 * read back. A second test checks the list against a certificate of a different key and expects a
 * SignatureException and no store.
 */
package app.allavo.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.nfc.tech.IsoDep;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import accesskey.MrzAccessKeySpec;
import card.CardConnection;
import com.pelmelin.nfc.flows.NFCWithVIZFlow;
import nfcchip.ChipTag;
import nfcchip.PassportChip;
import nfcchip.RealIsoDep;
import nl.galtatia.mrtd.model.VerificationStatus;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A flow's CSCA master list (set with its signer's certificate) becomes the trusted cert store the
 * chip read's passive authentication checks the document signer against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RealIsoDep.class, RealIsoDep.RealBasicTagTechnology.class})
public class MasterListVerificationTest {

    // The provider is handed to each JCA builder as an instance, so nothing here registers it with
    // java.security.Security.
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    @Test
    public void flowMasterListTrustsTheDocumentSigner() throws Exception {
        TestPassport passport = new TestPassport();
        KeyPair listSignerKeys = keyPair();
        // The list signer is self-signed: subject and issuer names match, the same key pair signs,
        // and the CA flag is off.
        X509Certificate listSigner = TestPassport.certificate("CN=Master List Signer,C=NL", "CN=Master List Signer,C=NL",
                listSignerKeys, listSignerKeys, false);
        NFCWithVIZFlow flow = new NFCWithVIZFlow();
        // The second stream is the DER certificate the list's CMS signature is checked against;
        // here it belongs to the key masterList signs with.
        flow.setCSCAMasterList(new ByteArrayInputStream(masterList(passport.csca, listSignerKeys, listSigner)),
                new ByteArrayInputStream(listSigner.getEncoded()));

        // The chip is keyed with the same MRZ values the reader passes below, so access control
        // succeeds and the read reaches verification.
        PassportChip chip = new PassportChip(passport.files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH,
                TestPassport.DATE_OF_EXPIRY);
        // A one-element array lets the anonymous marker store the status, since inner classes can
        // capture only effectively final locals.
        final VerificationStatus[] result = new VerificationStatus[1];
        // The verifier's only trust comes from the flow's stores, so a successful CS verdict shows
        // that the master list's CSCA reached it.
        PassportReader reader = new PassportReader(new CardConnection(IsoDep.get(ChipTag.create(chip))),
                new ReaderSettings(), new RecordingMarker() {
                    @Override
                    public void onVerification(VerificationStatus status, DataGroupInfo info) {
                        result[0] = status;
                    }
                }, VerifierLoader.createVerifier(new ArrayList<>(flow.getTrustedCertStores()), null));
        reader.read(new MrzAccessKeySpec(TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH,
                TestPassport.DATE_OF_EXPIRY));

        // One master list gives exactly one trusted store.
        assertEquals(1, flow.getTrustedCertStores().size());
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, result[0].getCS());
        // The chain's second certificate is the CSCA that was carried inside the master list.
        assertEquals(passport.csca, result[0].getCertificateChain().get(1));
    }

    @Test
    public void masterListSignedByAnotherKeyIsRejected() throws Exception {
        TestPassport passport = new TestPassport();
        KeyPair listSignerKeys = keyPair();
        X509Certificate listSigner = TestPassport.certificate("CN=Master List Signer,C=NL", "CN=Master List Signer,C=NL",
                listSignerKeys, listSignerKeys, false);
        KeyPair otherKeys = keyPair();
        X509Certificate other = TestPassport.certificate("CN=Other Signer,C=NL", "CN=Other Signer,C=NL",
                otherKeys, otherKeys, false);
        NFCWithVIZFlow flow = new NFCWithVIZFlow();

        // The list is signed with listSignerKeys but checked against other's certificate, so
        // setCSCAMasterList throws.
        assertThrows(SignatureException.class, () -> flow.setCSCAMasterList(
                new ByteArrayInputStream(masterList(passport.csca, listSignerKeys, listSigner)),
                new ByteArrayInputStream(other.getEncoded())));
        // A rejected list leaves the flow with no trusted store at all.
        assertEquals(0, flow.getTrustedCertStores().size());
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** An ICAO CSCA master list: CMS SignedData over SEQUENCE { version 0, SET OF certificates }. */
    private static byte[] masterList(X509Certificate csca, KeyPair signerKeys, X509Certificate signer) throws Exception {
        // The SET holds only the one CSCA, re-read from its DER encoding as a Bouncy Castle
        // Certificate.
        ASN1EncodableVector certificates = new ASN1EncodableVector();
        certificates.add(Certificate.getInstance(csca.getEncoded()));
        ASN1EncodableVector content = new ASN1EncodableVector();
        // The leading INTEGER 0 is the list's version field from the layout named above.
        content.add(new ASN1Integer(0));
        content.add(new DERSet(certificates));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The signer info pairs a SHA256withRSA signature made with signerKeys' private key with
        // the signer certificate that identifies it.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(signerKeys.getPrivate()), signer));
        // The DER sequence is wrapped under the given content-type OID, and true encapsulates it
        // inside the SignedData instead of producing a detached signature.
        return generator.generate(new CMSProcessableByteArray(new ASN1ObjectIdentifier("2.23.136.1.1.2"),
                new DERSequence(content).getEncoded()), true).getEncoded();
    }

    // Gives empty bodies to the callbacks listed here and leaves onVerification to the anonymous
    // subclass in the first test.
    private abstract static class RecordingMarker implements PassportMarker {
        @Override public void onDocumentStart(nl.galtatia.mrtd.model.DocumentType documentType) { }
        @Override public void onAccessControlStart(nl.galtatia.mrtd.model.AccessControlType type, java.security.spec.KeySpec keySpec) { }
        @Override public void onAccessControlResult(nl.galtatia.mrtd.model.AccessControlType type, java.security.spec.KeySpec keySpec,
                nl.galtatia.mrtd.model.AccessControlStatus status, DataGroupInfo info) { }
        @Override public void onSodRead(ArrayList<?> numbers, java.util.TreeMap<Integer, Object> lengths, int total, byte[] comBytes,
                Object comFile, byte[] sodBytes, ldsbase.SodFile sodFile, nl.galtatia.mrtd.model.AccessControlStatus status,
                VerificationStatus verificationStatus, DataGroupInfo info) { }
        @Override public void onDataGroupRead(int number, Object parsedDg, byte[] raw, DataGroupInfo info) { }
        @Override public void onLdsBuffered(java.util.TreeMap<Integer, Object> raw, DataGroupInfo info) { }
        @Override public void onVerificationStart() { }
        @Override public void onDocumentEnd(nl.galtatia.mrtd.model.DocumentType documentType, java.util.TreeMap<Integer, Object> dataGroups,
                nl.galtatia.mrtd.model.AccessControlStatus status, VerificationStatus verificationStatus, DataGroupInfo info) { }
    }
}
