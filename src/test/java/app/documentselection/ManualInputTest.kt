package app.documentselection

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.selvemex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Manual entry of the access data: the scan screen's button opens the tabs (document details, CAN);
 * the document details build the ICAO access key the chip is opened with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManualInputTest {

    @After
    fun tearDown() {
        ReadIDUI.clearAllData()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun openManualInput(): Pair<BaseActivity, VizManualInputFragment> {
        val flow = NFCWithAccessControlFlow().apply {
            // No server: the session stays on the device.
            accessKey = null
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            shouldShowDocumentSelection = false
            instructionsPlayCount = 0
            manualInputMode = ManualInputMode.ALL
        }
        val intent = ReadIDUI.createIntent(RuntimeEnvironment.getApplication(), flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        val scan = activity.currentFragment() as VizScanFragment
        scan.requireView().findViewById<View>(R.id.btnPrimary)!!.performClick()
        idle()
        return activity to activity.currentFragment() as VizManualInputFragment
    }

    private fun VizManualInputFragment.type(id: Int, text: String) {
        requireView().findViewById<EditText>(id)!!.setText(text)
        idle()
    }

    @Test
    fun aWrongDateIsShownAsAnErrorAndBuildsNoKey() {
        val (_, manualInput) = openManualInput()
        manualInput.type(R.id.etDocumentNumber, "SPECI2014")
        manualInput.type(R.id.etDateOfBirth, "651332")
        manualInput.type(R.id.etDateOfExpiry, "240309")

        val error = manualInput.requireView().findViewById<TextView>(R.id.tvDateOfBirthError)!!
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Invalid date", error.text.toString())
        val next = manualInput.requireView().findViewById<View>(R.id.btnPrimary)!!
        assertFalse(next.isEnabled)

        manualInput.primaryButtonPressed()
        idle()
        assertNull(ReadIDData.nfcAccessKey)
    }

    @Test
    fun documentDetailsBuildTheIcaoAccessKey() {
        val (_, manualInput) = openManualInput()
        manualInput.type(R.id.etDocumentNumber, "SPECI2014")
        manualInput.type(R.id.etDateOfBirth, "650310")
        manualInput.type(R.id.etDateOfExpiry, "240309")
        assertTrue(manualInput.requireView().findViewById<View>(R.id.btnPrimary)!!.isEnabled)

        try {
            manualInput.primaryButtonPressed()
            idle()
        } catch (e: IllegalStateException) {
            // The chip screen belongs to the NFC part; without it the flow stops after the key.
        }

        val key = ReadIDData.nfcAccessKey as ICAONFCAccessKey
        assertEquals("SPECI2014", key.documentNumber)
        assertEquals("650310", key.dateOfBirth)
        assertEquals("240309", key.dateOfExpiry)
        assertEquals(DocumentType.PASSPORT, key.documentType)
        assertTrue(ReadIDData.isManualInputUsed)
    }
}
