package com.pelmelin.core

import android.app.Activity
import android.app.Application
import android.hardware.Camera
import android.nfc.NfcAdapter
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import app.allavo.verify.TestPassport
import app.documentselection.DocumentSelectionFragment
import app.documentselection.OpenedCamera
import app.documentselection.VizAnimationFragment
import app.documentselection.VizScanFragment
import app.nfc.NfcReadFragment
import app.nfc.ReaderTestServer
import app.nfc.idleUntil
import com.pelmelin.core.activities.BaseActivity
import com.selvemex.R
import com.selvemex.idk.internal.EvidenceNfcReviewFragment
import com.selvemex.idk.internal.NfcReviewBinding
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentSolutionHandler
import com.pelmelin.nfc.results.NFCResult
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.BehindTheCheck
import nfcchip.ChipTag
import nfcchip.PassportChip
import nfcchip.RealIsoDep
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import readid.ReaderODataHandler
import standin.backend.StandInServer

/**
 * The evidence upload's NFC step starting the reader (EvidenceNfcDocumentFragment →
 * ReadIDUI.createIntent with the SDK's base URL) and taking its result back: a passport's MRZ
 * scanned by the camera, its chip read, and the step getting the face image (stored), the document
 * content and the reader's session id. A driving licence the same way: its one-line MRZ scanned,
 * its chip read with that line as the BAP key (face and signature), holder and licence number on the
 * review. The user leaving the reader is told to the step as a cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [OpenedCamera::class, RealIsoDep::class, RealIsoDep.RealBasicTagTechnology::class],
)
class EvidenceReaderResultTest {
    private val reader = ReaderODataHandler("YOUR_READID_ACCESS_KEY", null, null, null)
    private val readerServer = ReaderTestServer(reader)
    private val backend = StandInServer().start()
    private val host: StepHost

    init {
        val context = RuntimeEnvironment.getApplication()
        BehindTheCheck.configure(context, backend)
        // the reader's server stands under the SDK's base URL, as in the app
        SelvemexSDK::class.java.getDeclaredField("apiUrl").apply { isAccessible = true }
            .set(SelvemexSDK.getInstance(), "https://localhost:${readerServer.localPort}/")
        OpenedCamera.backCameraAndNfc()
        host = Robolectric.buildActivity(StepHost::class.java).setup().get()
        StepHost.services(host)
    }

    @After
    fun tearDown() {
        ShadowCamera.clearCameraInfo()
        readerServer.close()
        backend.shutdown()
        BehindTheCheck.reset()
        ReadIDUI.clearAllData()
    }

    /** The reader's Activity as the NFC step starts it, on its first screen. */
    private var outcome: java.util.concurrent.atomic.AtomicReference<Result<UploadStep.NfcStep>?>? = null

    private fun startedReader(type: EvidenceDocumentType = EvidenceDocumentType.PASSPORT): Pair<android.content.Intent, BaseActivity> {
        outcome = host.start(NfcDocumentSolutionHandler(type, host::show))
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true)
        return intent to activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theChipReadGoesBackToTheEvidenceUploadWithFaceContentAndSessionId() {
        val (intent, activity) = startedReader()
        readPassport(activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        shadowOf(host).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idleUntil { host.screen is EvidenceNfcReviewFragment }
        val document = (host.events.last() as NfcDocumentEvent.Success).solution
        assertEquals(reader.sessions.keys.single(), document.sessionId)
        assertEquals(TestPassport.DOCUMENT_NUMBER, document.content.documentNumber)
        assertEquals("DOE", document.content.lastName)
        assertNotNull(ServicesInjector.lock.getInstance().mediaStorage.readBitmap(document.photo))
    }

    @Test
    fun aDrivingLicenceIsScannedReadAndItsHolderAndNumberShownOnTheReview() {
        val (intent, activity) = startedReader(EvidenceDocumentType.DRIVING_LICENCE)
        readDocument(activity, TestPassport.LICENCE_MRZ, PassportChip.drivingLicence(TestPassport.drivingLicence().files, TestPassport.LICENCE_MRZ))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // the reader's result holds the licence's signature (DG5) as well as its face (DG6)
        assertNotNull(ReadIDUI.getResult(NFCResult::class.java, shadowOf(activity).resultIntent)!!.signatureImage)

        shadowOf(host).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idleUntil { host.screen is EvidenceNfcReviewFragment && host.screen!!.view != null }
        val review = NfcReviewBinding.bind(host.screen!!.requireView())
        idleUntil { review.confirmButton.hasOnClickListeners() }
        assertEquals("JANE DOE", review.nameItem.label.toString())
        assertEquals(TestPassport.LICENCE_NUMBER, review.evidenceUploadNfcReviewDocumentIdItem.label.toString())
        val document = (host.events.last() as NfcDocumentEvent.Success).solution
        assertNotNull(ServicesInjector.lock.getInstance().mediaStorage.readBitmap(document.photo))
    }

    @Test
    fun leavingTheReaderIsToldToTheEvidenceUploadAsACancel() {
        val (intent, activity) = startedReader()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)

        shadowOf(host).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idle()
        assertEquals(NfcDocumentEvent.CancelledEvent, host.events.last())
        assertEquals(UploadStep.NfcStep.NFCCancelledByUser(EvidenceDocumentType.PASSPORT), outcome!!.get()!!.getOrThrow())
    }

    companion object {
        /**
         * Reads a passport in the reader's Activity [activity] from its first screen, as the user
         * does: the passport's MRZ scanned by the camera (OpenedCamera), then its chip (the
         * stand-in) held to the device; the reader then finishes.
         */
        fun readPassport(activity: BaseActivity) {
            val mrz = MRZInfo("P<", "NLD", "DOE", "JOHN", TestPassport.DOCUMENT_NUMBER, "NLD", TestPassport.DATE_OF_BIRTH,
                net.sf.scuba.data.Gender.MALE, TestPassport.DATE_OF_EXPIRY, "").toString().trim()
            readDocument(activity, mrz, PassportChip(TestPassport().files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY))
        }

        /** Reads the document whose MRZ is [mrz] and whose chip is [chip], as [readPassport] does. */
        fun readDocument(activity: BaseActivity, mrz: String, chip: PassportChip) {
            (activity.currentFragment() as DocumentSelectionFragment).requireView()
                .findViewById<LinearLayout>(R.id.buttonContainer)!!.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (activity.currentFragment() as? VizAnimationFragment)?.primaryButtonPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.currentFragment() is VizScanFragment)

            // the camera sees the document's MRZ
            val camera = OpenedCamera.last!!
            val size = camera.parameters.previewSize
            val frame = ByteArray(size.width * size.height * 3 / 2).also { mrz.toByteArray().copyInto(it) }
            idleUntil {
                if (activity.currentFragment() !is NfcReadFragment) Shadow.extract<ShadowCamera>(camera).invokePreviewCallback(frame)
                activity.currentFragment() is NfcReadFragment
            }
            val nfcRead = activity.currentFragment() as NfcReadFragment
            // the chip instructions play first; their button leads to the reader
            idleUntil { nfcRead.binding?.nfcFragment?.tvInstruction?.text?.isNotEmpty() == true || nfcRead.binding?.vsAnimation?.displayedChild == 0 }
            if (nfcRead.binding!!.vsAnimation.displayedChild == 0) {
                nfcRead.binding!!.animation.root.findViewById<Button>(R.id.btnPrimary)!!.performClick()
            }
            idleUntil { nfcRead.binding?.nfcFragment?.tvInstruction?.text?.isNotEmpty() == true }
            shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ChipTag.create(chip))
            idleUntil { activity.isFinishing }
        }
    }
}
