/*
 * Runs the reader's NFC screens in a Robolectric Activity built from ReadIDUI.createIntent. A
 * ReaderTestServer on loopback answers with ReaderODataHandler and is recreated for each test.
 * Most tests go through sendManualEntry, which configures an access-control flow aimed at that
 * server, jumps to the manual entry and submits MRZ fields. The test then waits on the NFC read
 * screen and dispatches a tag made from PassportChip. Outcomes are read back from the Activity's
 * result code, ReadIDUI.getResult and ReadIDUI.getFailure. The handler's sessions map shows
 * whether the flow opened a session on the server.
 */
package app.nfc

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import com.selvemex.R
import org.robolectric.shadows.ShadowAlertDialog
import android.nfc.NfcAdapter
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.allavo.verify.TestPassport
import app.documentselection.VizManualInputFragment
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.results.NFCResult
import mrz.viewmodels.VIZManualInputViewModel
import nfcchip.ChipTag
import nfcchip.PassportChip
import nfcchip.RealIsoDep
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import readid.ReaderODataHandler

/**
 * The NFC branch of the reader as the evidence upload starts it: ReadIDUI's Activity, the access
 * key typed on the manual entry, the NFC read screen waiting for the chip (a session opened on the
 * reader's server stand-in), the chip stand-in held to the phone, then the flow handing back its
 * result: the face image, the document content and the server's session id. A key the chip does
 * not accept ends the flow at access control; a session the server refuses shows the session error
 * on the manual entry. The NFC-only flow starts on the chip screen with the key it is given.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealIsoDep::class, RealIsoDep.RealBasicTagTechnology::class])
class NfcReadFragmentTest {
    /**
     * The flows in this class send test-access-key; a different key gets no session, as the
     * refused-session test shows.
     */
    private val handler = ReaderODataHandler("test-access-key", null, null, null)
    /**
     * Recreated before each test and closed after it, so each test sees only its own sessions.
     */
    private lateinit var server: ReaderTestServer

    @Before
    fun startServer() {
        server = ReaderTestServer(handler)
    }

    @After
    fun tearDown() {
        server.close()
        // Cleared after every test, because the result and failure checks read data held
        // statically through ReadIDUI rather than in the Activity.
        ReadIDUI.clearAllData()
    }

    /** Opens the reader, types the access key on the manual entry and waits on the NFC read screen. */
    private fun openNfcReadScreen(documentNumber: String, nfcEnabled: Boolean = true, instructions: Boolean = false): BaseActivity {
        // The server key passed here matches the handler's, so the manual entry can open its
        // session.
        val activity = sendManualEntry(documentNumber, "test-access-key", nfcEnabled, instructions)
        // The manual entry opens a session on the server; the screen then asks the adapter for the chip.
        idleUntil { handler.sessions.isNotEmpty() && activity.currentFragment() is NfcReadFragment }
        // With NFC off a dialog shows instead, and with instructions the animation comes first;
        // those callers wait themselves.
        if (nfcEnabled && !instructions) {
            idleUntil { instruction(activity).isNotEmpty() }
        }
        return activity
    }

    /** Opens the reader with the flow's key to the reader's server and sends the manual entry. */
    private fun sendManualEntry(documentNumber: String, serverKey: String, nfcEnabled: Boolean = true, instructions: Boolean = false): BaseActivity {
        val context = RuntimeEnvironment.getApplication()
        // NFC is declared as a system feature with hardware present before the Activity is built.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val flow = NFCWithAccessControlFlow().apply {
            accessKey = serverKey
            // The base URL points at this test's server port under the handler's PATH.
            baseURL = "https://localhost:${server.localPort}/${ReaderODataHandler.PATH}"
            setAllowedDocumentTypes(listOf(DocumentType.PASSPORT))
            manualInputMode = ManualInputMode.ALL
            shouldShowNFCResult = false
            // Two plays when a test wants the animation; zero for tests that expect the waiting
            // instruction right away.
            instructionsPlayCount = if (instructions) 2 else 0
            shouldOnlyShowInstructionsOnFirstUse = false
            // Pinning is switched off; this flow configures no pins.
            shouldUsePinning = false
        }
        val intent = ReadIDUI.createIntent(context, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // The adapter's enabled state is set after setup, before the manual entry leads to the NFC
        // screen.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(nfcEnabled)
        // The document type is set before nextTo, which goes straight to the manual entry without
        // the document selection.
        ServiceLocator.readIDDataRepository.internalDocumentType = InternalDocumentType.PASSPORT
        activity.nextTo(VizManualInputFragment::class.java, null, null)
        shadowOf(Looper.getMainLooper()).idle()

        val manualInput = activity.currentFragment() as VizManualInputFragment
        // The dates are always the test passport's, so only the document number decides whether
        // the chip accepts the key.
        ViewModelProvider(manualInput)[VIZManualInputViewModel::class.java].mrzFields =
            VIZManualInputViewModel.MrzFields("", documentNumber, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY)
        // The button press returns without idling; callers wait on the outcome they expect.
        manualInput.primaryButtonPressed()
        return activity
    }

    /**
     * The result is empty while the binding or its text is missing, so conditions can test
     * isNotEmpty.
     */
    private fun instruction(activity: BaseActivity): String =
        (activity.currentFragment() as NfcReadFragment).binding?.nfcFragment?.tvInstruction?.text?.toString().orEmpty()

    private fun holdChipToPhone(activity: Activity, passport: TestPassport) {
        // A new chip is built on every call from the given passport's files, with the test
        // passport's number and dates as the key it accepts.
        val chip = PassportChip(passport.files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY)
        // Uses the shadows of RealIsoDep named in Config.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ChipTag.create(chip))
    }

    @Test
    fun theChipReadIsHandedBackWithFaceImageContentAndSessionId() {
        val activity = openNfcReadScreen(TestPassport.DOCUMENT_NUMBER)
        // Before any chip is held, the screen shows the waiting text.
        assertEquals(activity.getString(R.string.readid_waiting_for_chip), instruction(activity))
        holdChipToPhone(activity, TestPassport())
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = ReadIDUI.getResult(NFCResult::class.java, null)!!
        assertNotNull(result.faceImage)
        assertEquals(TestPassport.DOCUMENT_NUMBER, (result.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
        // The result carries the single session the handler issued for the manual entry.
        assertEquals(handler.sessions.keys.single(), result.readIDSession!!.sessionId)
    }

    @Test
    fun aKeyTheChipRefusesEndsTheFlowWithTheAccessControlError() {
        // This number differs from the chip's, so the key built from it fails access control.
        val activity = openNfcReadScreen("XA0000002")
        holdChipToPhone(activity, TestPassport())
        // The screen offers to scan again or to cancel.
        idleUntil { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.readid_access_control_error_message),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The negative button cancels: the Activity finishes with RESULT_CANCELED and the
        // access-control failure reason.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(FailureReason.NFC_ACCESS_CONTROL_ERROR, ReadIDUI.getFailure()?.failureReason)
        assertNull(ReadIDUI.getResult(NFCResult::class.java, null))
    }

    @Test
    fun aChipTakenAwayMidReadShowsTheNfcErrorThenIsReadWhenHeldAgain() {
        val activity = openNfcReadScreen(TestPassport.DOCUMENT_NUMBER)
        val passport = TestPassport()
        val chip = PassportChip(passport.files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY)
            .takenAwayAtFile(0x0102)
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ChipTag.create(chip))
        val error = { (activity.currentFragment() as NfcReadFragment).binding!!.nfcFragment.tvError }
        // the read's thread posts the error's showing and its text one after the other
        idleUntil { error().visibility == android.view.View.VISIBLE && error().text.isNotEmpty() }
        assertEquals(activity.getString(R.string.readid_nfc_error), error().text.toString())
        // The failure is recorded while the screen stays open for another try.
        assertEquals(FailureReason.NFC_ERROR, ReadIDUI.getFailure()?.failureReason)

        // After a while the screen waits for the chip again, and the whole document is read.
        idleUntil { error().visibility != android.view.View.VISIBLE && instruction(activity).isNotEmpty() }
        assertEquals(activity.getString(R.string.readid_waiting_for_chip), instruction(activity))
        // holdChipToPhone builds a new chip without takenAwayAtFile, so this time the read
        // completes.
        holdChipToPhone(activity, passport)
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNotNull(ReadIDUI.getResult(NFCResult::class.java, null)!!.faceImage)
    }

    @Test
    fun nfcSwitchedOffAsksToSwitchItOnAndCancelEndsTheFlow() {
        // With NFC off, openNfcReadScreen does not wait for the instruction text.
        val activity = openNfcReadScreen(TestPassport.DOCUMENT_NUMBER, nfcEnabled = false)
        idleUntil { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.readid_nfc_not_enabled_message),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Cancelling this dialog is reported as the user's cancellation, not as an NFC failure.
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()?.failureReason)
    }

    @Test
    fun theInstructionAnimationLeadsToTheReader() {
        val activity = openNfcReadScreen(TestPassport.DOCUMENT_NUMBER, instructions = true)
        val binding = (activity.currentFragment() as NfcReadFragment).binding!!
        // The animation plays its rounds (or the user taps its button), then the reader shows.
        if (binding.vsAnimation.displayedChild == 0) {
            binding.animation.root.findViewById<android.widget.Button>(R.id.btnPrimary)!!.performClick()
        }
        idleUntil { instruction(activity).isNotEmpty() }
        // Child 1 holds the reader with its instruction text.
        assertEquals(1, binding.vsAnimation.displayedChild)
        assertEquals(activity.getString(R.string.readid_waiting_for_chip), instruction(activity))
    }

    @Test
    fun theNfcOnlyFlowReadsTheChipWithTheKeyItIsGiven() {
        // An empty setUp leaves the flow without a server: only the key is given.
        val content = readWithNfcOnlyFlow {}.documentContent as ICAODocumentContent
        assertEquals(TestPassport.DOCUMENT_NUMBER, content.documentNumber)
    }

    @Test
    fun aFlowWithTheCallersOwnServerSessionReadsTheChipInIt() {
        // The caller's own session object, with an id the handler never issued.
        val session = ReadIDSession().apply { sessionId = "callers-session" }
        val result = readWithNfcOnlyFlow {
            accessKey = "test-access-key"
            baseURL = "https://localhost:${server.localPort}/${ReaderODataHandler.PATH}"
            shouldUsePinning = false
            readIDSession = session
        }
        // No session was opened on the server; the read used the caller's session and kept its id.
        assertTrue(handler.sessions.isEmpty())
        assertEquals("callers-session", result.sessionId)
    }

    /** Reads the chip with the NFC-only flow (the test's key, set up further by [setUp]); the flow's session. */
    private fun readWithNfcOnlyFlow(setUp: NFCOnlyFlow.() -> Unit): ReadIDSession {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        // The key holds the test passport's own values, so the chip accepts it.
        val key = ICAONFCAccessKey(TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY, DocumentType.PASSPORT)
        val flow = NFCOnlyFlow(key, null).apply {
            shouldShowNFCResult = false
            instructionsPlayCount = 0
            shouldOnlyShowInstructionsOnFirstUse = false
            setUp()
        }
        val intent = ReadIDUI.createIntent(context, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        // The chip screen is the first one, so NFC is on before it starts.
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Waits until the chip screen shows and its instruction text is set, so the tag has a
        // listener.
        idleUntil { activity.currentFragment() is NfcReadFragment && instruction(activity).isNotEmpty() }

        holdChipToPhone(activity, TestPassport())
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result holds the session used for the read, which the two NFC-only tests inspect.
        return ReadIDUI.getResult(NFCResult::class.java, null)!!.readIDSession!!
    }

    @Test
    fun aSessionTheServerRefusesShowsTheSessionErrorOnTheManualEntry() {
        // The handler does not accept this key, so opening the session fails.
        val activity = sendManualEntry(TestPassport.DOCUMENT_NUMBER, "refused-access-key")
        idleUntil { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.readid_connection_error_message),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The error dialog is shown on the manual entry; the flow never reaches the chip screen.
        assertTrue(activity.currentFragment() is VizManualInputFragment)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.isFinishing }
        // A refused session is reported as SESSION_EXPIRED once the dialog is cancelled.
        assertEquals(FailureReason.SESSION_EXPIRED, ReadIDUI.getFailure()?.failureReason)
    }
}
