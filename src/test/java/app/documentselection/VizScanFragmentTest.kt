package app.documentselection

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.widget.LinearLayout
import app.nfc.NfcReadFragment
import app.nfc.idleUntil
import com.pelmelin.core.ReadIDUI
import com.selvemex.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.flows.NFCWithVIZFlow
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import org.junit.After
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera

/**
 * The camera scan of the MRZ in the reader's Activity, started as the evidence upload starts it
 * (a passport, MRZ by camera, then the chip): preview frames carrying a passport's MRZ are read,
 * voted and parsed, and the NFC read screen gets the access key of that MRZ. An MRZ whose check
 * digit does not match is never taken. When the OCR engine hands the page image with the MRZ, the
 * page is shown for confirmation first: confirming goes on to the chip, retaking scans again. Back
 * on the chip screen shows the VIZ result pages with what the MRZ gave.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [OpenedCamera::class])
class VizScanFragmentTest {

    private val td3 = listOf(
        "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
        "L898902C36UTO7408122F1204159ZE184226B<<<<<10"
    )

    @Before
    fun setUp() {
        OpenedCamera.backCameraAndNfc()
    }

    private var reader: ActivityController<out BaseActivity>? = null

    @After
    fun tearDown() {
        // pausing the scan screen stops the camera and its OCR worker
        reader?.pause()?.stop()?.destroy()
        ShadowCamera.clearCameraInfo()
        OpenedCamera.last = null
        ReadIDUI.clearAllData()
    }

    /** Opens the reader with the flow, picks the passport and goes from the instructions on to the scan screen. */
    private fun openScan(): BaseActivity {
        val context = RuntimeEnvironment.getApplication()
        val flow = NFCWithVIZFlow().apply {
            setAllowedDocumentTypes(listOf(DocumentType.PASSPORT))
            shouldShowNFCResult = false
            shouldOnlyShowInstructionsOnFirstUse = false
        }
        val intent = ReadIDUI.createIntent(context, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().also { reader = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val documentSelection = activity.currentFragment() as DocumentSelectionFragment
        documentSelection.requireView().findViewById<LinearLayout>(R.id.buttonContainer)!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.currentFragment() as? VizAnimationFragment)?.primaryButtonPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("on ${activity.currentFragment()}", activity.currentFragment() is VizScanFragment)
        return activity
    }

    /** A preview frame (NV21) whose picture holds the MRZ lines, as the OCR engine's stand-in reads them. */
    private fun frame(camera: Camera, lines: List<String>): ByteArray {
        val size = camera.parameters.previewSize
        val frame = ByteArray(size.width * size.height * 3 / 2)
        val text = lines.joinToString("\n").toByteArray(Charsets.US_ASCII)
        System.arraycopy(text, 0, frame, 0, text.size)
        return frame
    }

    /** Hands the camera's frames to the scan until the condition holds or the frames run out. */
    private fun scan(lines: List<String>, frames: Int, until: () -> Boolean) {
        val camera = OpenedCamera.last!!
        val shadow = Shadow.extract<ShadowCamera>(camera)
        repeat(frames) {
            if (until()) return
            shadow.invokePreviewCallback(frame(camera, lines))
            // the OCR worker reads the frame on its own thread and posts what it finds
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun scannedPageIsShownForConfirmationAndConfirmingGivesTheNfcReadScreenItsAccessKey() {
        val activity = openScan()
        scan(td3, 20) { activity.currentFragment() is VizConfirmationFragment }

        val confirmation = activity.currentFragment() as VizConfirmationFragment
        val rows = confirmation.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ResultPageAdapter
        val image = rows.data.filterIsInstance<ResultPageImage>().single()
        val previewSize = OpenedCamera.last!!.parameters.previewSize
        assertEquals(previewSize.width, image.bitmap.width)
        assertEquals(previewSize.height, image.bitmap.height)

        confirmation.primaryButtonPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment() is NfcReadFragment)
        val repository = ServiceLocator.readIDDataRepository
        val key = repository.getNfcAccessKey() as ICAONFCAccessKey
        assertEquals("L898902C3", key.documentNumber)
        assertEquals("740812", key.dateOfBirth)
        assertEquals("120415", key.dateOfExpiry)
        val mrz = repository.getResult(VIZResult::class.java)!!.mrzData as TD3Data
        assertEquals("ERIKSSON", mrz.lastName)
    }

    @Test
    fun mrzWithAWrongCheckDigitIsNotTaken() {
        val activity = openScan()
        // the document number's check digit 6 read as 7, in every frame
        scan(listOf(td3[0], td3[1].replaceRange(9, 10, "7")), 8) { false }

        assertTrue(activity.currentFragment() is VizScanFragment)
        assertNull(ServiceLocator.readIDDataRepository.getNfcAccessKey())
    }

    @Test
    fun retakingThePageDropsItAndScansAgain() {
        val activity = openScan()
        scan(td3, 20) { activity.currentFragment() is VizConfirmationFragment }

        (activity.currentFragment() as VizConfirmationFragment).secondaryButtonPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.currentFragment() is VizScanFragment)
        assertNull(ServiceLocator.readIDDataRepository.getResult(VIZResult::class.java))
        assertNull(ServiceLocator.readIDDataRepository.getNfcAccessKey())
    }

    @Test
    fun backOnTheChipScreenShowsTheVizResultWithTheScannedData() {
        val activity = openScan()
        scan(td3, 20) { activity.currentFragment() is VizConfirmationFragment }
        (activity.currentFragment() as VizConfirmationFragment).primaryButtonPressed()
        idleUntil { activity.currentFragment() is NfcReadFragment }
        // Back from the reader returns to the instruction animation (which goes on to the reader when
        // it ends); back on the animation leaves the chip screen.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()

        // The flow's default result screen: the data page lists what the MRZ gave.
        idleUntil { activity.currentFragment() is VizResultFragment }
        val result = activity.currentFragment() as VizResultFragment
        idleUntil { result.childFragmentManager.fragments.any { it is VizDataResultFragment && it.view != null } }
        val dataPage = result.childFragmentManager.fragments.single { it is VizDataResultFragment }
        val rows = dataPage.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as ResultPageAdapter
        val texts = rows.data.filterIsInstance<ResultPageMrzLabelText>().map { it.value }
        assertTrue(texts.toString(), texts.containsAll(listOf("ERIKSSON", "ANNA MARIA", "L898902C3", "UTO")))

        // Going on from the result returns to the chip.
        result.primaryButtonPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment() is NfcReadFragment)
    }

    @Test
    fun aDeniedCameraIsNotAskedForAgainOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val activity = openScan()
        val request = shadowOf(activity).lastRequestedPermission!!
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        reader!!.pause().resume()
        assertSame(request, shadowOf(activity).lastRequestedPermission)
    }
}
