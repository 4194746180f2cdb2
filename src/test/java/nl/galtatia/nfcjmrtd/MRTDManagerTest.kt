/*
 * Reads a passport chip built from TestPassport files end to end, through the request builder,
 * reader mode and tag dispatch the app uses. It then checks the callbacks and session for access
 * control, data group progress, active and chip authentication, JPEG 2000 face decoding, a tag
 * without IsoDep, cancellation and a restricted file list. Every test goes through read, which
 * builds the request, starts MRTDManager, dispatches the tags and waits on RecordingCallback's
 * latch. The callback's fields are only read once onDocumentFinished has counted that latch down.
 */
package nl.galtatia.nfcjmrtd

import accesskey.MrzAccessKeySpec
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import app.allavo.verify.ReaderState
import app.allavo.verify.TestPassport
import app.common.Cancellable
import nfcchip.ChipTag
import nfcchip.PassportChip
import nfcchip.RealIsoDep
import nl.galtatia.cert.CertUtil
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.jmrtd.AccessKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.spec.ECGenParameterSpec
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.spec.KeySpec
import app.imaging2.FACE_IMAGE
import app.imaging2.NfcImageLoader
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The chip read as the app starts it: MRTDReadRequestBuilder makes the request, MRTDManager puts
 * the NFC adapter in reader mode, and the tag the adapter finds (the chip stand-in) is read by
 * MrtdReader with PassportReader, which fills the session's document content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealIsoDep::class, RealIsoDep.RealBasicTagTechnology::class])
class MRTDManagerTest {

    @Test
    fun readsDg1WithTheMrzKey() {
        val passport = TestPassport()
        // The key uses the same document number and dates the chip is made with, so basic access
        // control succeeds.
        val (session, callback) = read(passport, MrzAccessKeySpec(TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY))

        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, callback.accessControlStatus!!.bac)
        // A read that succeeded ends with onDocumentFinished reporting READING, unlike the
        // FAILED_FATAL of a failed access control.
        assertEquals(ReaderState.READING, callback.endState)
        // With no active or chip authentication key passed to read, only data groups 1 and 2 are
        // finished.
        assertEquals(listOf(1, 2), callback.dataGroupsFinished)
        val content = session.documentContent as ICAODocumentContent
        assertEquals(TestPassport.DOCUMENT_NUMBER, content.documentNumber)
        assertEquals("DOE", content.primaryIdentifier)
        assertEquals(1, content.faceImages.size)
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, session.nfcSession.verificationStatus.ht)
    }

    @Test
    fun wrongKeyEndsTheReadAtAccessControl() {
        val passport = TestPassport()
        // Only the document number differs from the chip's, which is enough for access control to
        // fail.
        val (session, callback) = read(passport, MrzAccessKeySpec("XA0000002", TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY))

        assertEquals(AccessControlStatus.Verdict.PRESENT_FAILED, callback.accessControlStatus!!.bac)
        // The read ends at access control, before any data group, so no document content is set
        // and the NFC session records the BAC failure.
        assertEquals(ReaderState.FAILED_FATAL, callback.endState)
        assertTrue(callback.dataGroupsFinished.isEmpty())
        assertNull(session.documentContent)
        assertTrue(session.nfcSession.isBACFailed)
    }

    @Test
    fun progressIsReportedPerDataGroupUpToTheWholeDocument() {
        val passport = TestPassport()
        val (_, callback) = read(passport, mrzKey())

        // The sum of the two file lengths is what onLDSStart must report as the total length.
        val total = passport.files[0x0101.toShort()]!!.size + passport.files[0x0102.toShort()]!!.size
        assertEquals(total, callback.totalLength)
        assertEquals(listOf(1, 2), callback.dataGroupsStarted)
        // Each data group ends read to its length, and the last step is the whole document.
        assertEquals(listOf(passport.files[0x0101.toShort()]!!.size, passport.files[0x0102.toShort()]!!.size),
            callback.progress.filter { it[1] == it[2] }.map { it[1] })
        // drop(3) keeps the total-read and total-length fields of a step; with files of 100 and 50
        // bytes, for example, the last step is [2, 50, 50, 150, 150] and this yields [150, 150].
        assertEquals(listOf(total, total), callback.progress.last().drop(3))
        // Total bytes read rises strictly from step to step, so no step repeats or reports no new
        // bytes.
        assertTrue(callback.progress.zipWithNext().all { (a, b) -> b[3] > a[3] })
    }

    @Test
    fun activeAuthenticationChecksTheChipsSignatureOfTheChallenge() {
        val keys = rsaKeys()
        val passport = TestPassport(false, keys)
        // The same key pair goes to TestPassport and, as its private key, to the chip that signs
        // the challenge, so the signature checks out.
        val (session, _) = read(passport, mrzKey(), keys.private)

        val verification = session.nfcSession.verificationStatus
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.aa)
        // The challenge the reader sent is kept in the result and is 8 bytes long.
        assertEquals(8, verification.aaResult.challenge.size)
    }

    @Test
    fun aChipWithoutTheKeyOfItsDg15FailsActiveAuthentication() {
        val passport = TestPassport(false, rsaKeys())
        // rsaKeys() is called twice and gives two different pairs: the passport gets one, the chip
        // signs with the private key of the other, so the check fails with SIGNATURE_FAILURE.
        val (session, _) = read(passport, mrzKey(), rsaKeys().private)

        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, session.nfcSession.verificationStatus.aa)
        assertEquals(VerificationStatus.ReasonCode.SIGNATURE_FAILURE, session.nfcSession.verificationStatus.aaReason)
    }

    @Test
    fun chipAuthenticationAgreesNewKeysWithTheDg14KeyAndTheReadGoesOn() {
        // An EC pair on secp256r1 from the Bouncy Castle provider; the passport is built with it
        // and the chip gets its private key, so both sides of the key agreement match.
        val chipKeys = KeyPairGenerator.getInstance("EC", BouncyCastleProvider()).apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val aaKeys = rsaKeys()
        // Active authentication keys are passed as well, so active authentication is checked too,
        // after the key agreement.
        val (session, callback) = read(TestPassport(false, aaKeys, chipKeys), mrzKey(), aaKeys.private, chipKeys.private)

        // DG15 and active authentication come after the key agreement, under the new keys.
        assertEquals(listOf(1, 2, 14, 15), callback.dataGroupsFinished)
        val verification = session.nfcSession.verificationStatus
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.eacca)
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.aa)
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.ht)
    }

    @Test
    fun aJpeg2000FaceIsDecodedToTheImageItWasMadeFrom() {
        val (session, _) = read(TestPassport(true, null), mrzKey())

        // loadImage is a suspend function, so runBlocking waits for it on the test thread. The
        // result is asserted non-null, and both checked pixels carry alpha 0xFF.
        val face = runBlocking { NfcImageLoader().loadImage(session, FACE_IMAGE) }!!
        assertEquals(8, face.width)
        assertEquals(0xFFFFCC99.toInt(), face.getPixel(3, 3))
        assertEquals(0xFF000000.toInt(), face.getPixel(0, 0))
    }

    @Test
    fun aTagWithoutIsoDepIsPassedOverAndTheChipHeldNextIsRead() {
        // A tag with only NFC_A, one extras bundle for it and a null last argument. It is
        // dispatched before the chip's tag, and data groups 1 and 2 still finish, so it did not
        // end the read.
        val nfcA = Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.NFC_A), arrayOf(Bundle()), 1, 1L, null)
        val (_, callback) = read(TestPassport(), mrzKey(), firstTag = nfcA)

        assertEquals(listOf(1, 2), callback.dataGroupsFinished)
    }

    @Test
    fun cancellingWhileTheChipIsReadStopsBeforeTheNextDataGroup() {
        // RecordingCallback cancels through the handle inside onDGFinished for data group 1, so
        // data group 2 never finishes and the read ends in STOP_REQUESTED.
        val (_, callback) = read(TestPassport(), mrzKey(), cancelAfterDg = 1)

        assertEquals(listOf(1), callback.dataGroupsFinished)
        assertEquals(ReaderState.STOP_REQUESTED, callback.endState)
    }

    @Test
    fun aDg11ReadWithoutDg1StillFinishesTheLds() {
        // withAllowedFIDs limits the read to file 0x010B. Only data group 11 finishes, yet
        // onLDSFinished still fires though data group 1 is not read.
        val (_, callback) = read(TestPassport().withDg11(), mrzKey(), allowedFids = listOf(0x010B.toShort()))

        assertEquals(listOf(11), callback.dataGroupsFinished)
        assertTrue(callback.ldsFinished)
    }

    private fun mrzKey() = MrzAccessKeySpec(TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY)

    private fun rsaKeys(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    /**
     * Builds the request for accessKey, starts MRTDManager on it, dispatches firstTag if given and
     * then the chip's tag, and waits for the read to end. By default the chip has no active or
     * chip authentication key and nothing is cancelled; a null FID list is passed to
     * withAllowedFIDs.
     */
    private fun read(passport: TestPassport, accessKey: AccessKeySpec, activeAuthenticationKey: PrivateKey? = null,
                     chipAuthenticationKey: PrivateKey? = null, firstTag: Tag? = null, cancelAfterDg: Int? = null,
                     allowedFids: List<Short>? = null): Pair<ReadIDSession, RecordingCallback> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // NFC is set both as a package feature and as existing hardware, so the activity gets an
        // NFC adapter under Robolectric.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val session = ReadIDSession()
        var request: MRTDReadRequest? = null
        // The trust store is built from the CSCA this passport was made with, so the chip's
        // document data can chain to it.
        MRTDReadRequestBuilder(activity)
            .withICAOMRZData("P", "NLD", TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY)
            .withCSCAFromTrustedCertStores(listOf(CertUtil.createTrustedCertStore(TestPassport.cscaStore(passport.csca))))
            .withAllowedFIDs(allowedFids)
            .build(session, accessKey, object : MRTDReadRequestBuilder.ResultCallback {
                // request is read right after build, so this relies on onResult having run by
                // then; otherwise request!! throws.
                override fun onResult(mrtdReadRequest: MRTDReadRequest) {
                    request = mrtdReadRequest
                }
            })
        val callback = RecordingCallback()
        callback.cancelAfterDg = cancelAfterDg
        // The returned Cancellable is kept in the callback so onDGFinished can cancel the read.
        callback.handle = MRTDManager.readDocument(activity, request!!, callback)

        val chip = PassportChip(passport.files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY)
            .withActiveAuthenticationKey(activeAuthenticationKey)
            .withChipAuthenticationKey(chipAuthenticationKey)
        firstTag?.let { shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(it) }
        // Tags reach the reader through the default adapter's shadow, the optional first tag
        // before the chip's.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ChipTag.create(chip))
        // Waits for onDocumentFinished; after 60 seconds the assertion fails with this message
        // instead of the test hanging.
        assertTrue("the read ends", callback.finished.await(60, TimeUnit.SECONDS))
        return Pair(session, callback)
    }

    /**
     * Records the callbacks the tests check; its fields are written from the callbacks and read
     * only once finished has counted down.
     */
    private class RecordingCallback : MRTDProgressCallback {
        val finished = CountDownLatch(1)
        val dataGroupsFinished = ArrayList<Int>()
        var accessControlStatus: AccessControlStatus? = null
        var endState: ReaderState? = null
        val dataGroupsStarted = ArrayList<Int>()
        /** Each progress step: data group, its bytes read, its length, total read, total length. */
        val progress = ArrayList<List<Int>>()
        var totalLength = 0
        /** The read is cancelled through handle once this data group is finished. */
        var cancelAfterDg: Int? = null
        var handle: Cancellable? = null
        var ldsFinished = false

        override fun onAccessControlFinished(readIDSession: ReadIDSession?, accessKey: KeySpec, accessControlStatus: AccessControlStatus, readerStatus: ReaderState) {
            this.accessControlStatus = accessControlStatus
        }

        override fun onDGFinished(readIDSession: ReadIDSession?, dgNumber: Int, dgBytes: ByteArray?, readerStatus: ReaderState) {
            dataGroupsFinished.add(dgNumber)
            // Cancelling inside the finished callback of that group is what stops the read before
            // the next data group.
            if (dgNumber == cancelAfterDg) handle!!.cancel()
        }

        override fun onDocumentFinished(readIDSession: ReadIDSession?, sodBytes: ByteArray?, dataGroups: MutableMap<Int, ByteArray>?, readerStatus: ReaderState) {
            endState = readerStatus
            finished.countDown()
        }

        override fun onAccessControlStart(readIDSession: ReadIDSession?, keySpec: KeySpec) {}
        override fun onDGProgress(readIDSession: ReadIDSession?, dgNumber: Int, dgBytesRead: Int, totalDGBytes: Int, totalBytesRead: Int, totalBytes: Int) {
            progress.add(listOf(dgNumber, dgBytesRead, totalDGBytes, totalBytesRead, totalBytes))
        }
        override fun onDGStart(readIDSession: ReadIDSession?, dgNumber: Int) {
            dataGroupsStarted.add(dgNumber)
        }
        override fun onDocumentStart(readIDSession: ReadIDSession?, documentType: DocumentType) {}
        override fun onLDSFinished(readIDSession: ReadIDSession?, sodBytes: ByteArray?, dataGroups: MutableMap<Int, ByteArray>?, readerStatus: ReaderState) {
            ldsFinished = true
        }
        override fun onLDSStart(readIDSession: ReadIDSession?, dgLengths: MutableMap<Int, Int>, totalLength: Int, comBytes: ByteArray?, comFile: Any?, sodBytes: ByteArray?, sodFile: Any?, accessControlStatus: AccessControlStatus, verificationStatus: VerificationStatus) {
            this.totalLength = totalLength
        }
        override fun onTagFound(readIDSession: ReadIDSession?, tag: Tag) {}
        override fun onVerificationFinished(readIDSession: ReadIDSession?, readerStatus: ReaderState) {}
        override fun onVerificationStart(readIDSession: ReadIDSession?) {}
    }
}
