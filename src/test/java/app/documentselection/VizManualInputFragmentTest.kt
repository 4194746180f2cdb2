package app.documentselection

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import mrz.viewmodels.VIZManualInputViewModel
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

/**
 * Manual entry of the access key in the reader's Activity: the document number and dates typed
 * on the MRZ page become the ICAO access key the chip read uses; a date that can't be (13th
 * month) keeps the form invalid and builds no key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VizManualInputFragmentTest {

    @After
    fun tearDown() {
        ReadIDUI.clearAllData()
    }

    private fun openManualInput(): Pair<VizManualInputFragment, VIZManualInputViewModel> {
        val context = RuntimeEnvironment.getApplication()
        // No server: the manual entry opens its session on the device (with a server it opens
        // one there, see NfcReadFragmentTest).
        val flow = NFCWithAccessControlFlow().apply {
            setAllowedDocumentTypes(listOf(DocumentType.PASSPORT))
            manualInputMode = ManualInputMode.ALL
        }
        val intent = ReadIDUI.createIntent(context, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        ServiceLocator.readIDDataRepository.internalDocumentType = InternalDocumentType.PASSPORT
        activity.nextTo(VizManualInputFragment::class.java, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.currentFragment() as VizManualInputFragment
        return Pair(fragment, ViewModelProvider(fragment)[VIZManualInputViewModel::class.java])
    }

    @Test
    fun documentNumberAndDatesBuildTheIcaoAccessKey() {
        val (fragment, viewModel) = openManualInput()
        assertEquals(2, viewModel.pages.size)
        viewModel.mrzFields = VIZManualInputViewModel.MrzFields("", "XA0000001", "800101", "300101")

        fragment.primaryButtonPressed()
        // The key is stored, then the screen asks for the NFC screen, which is not in this build.
        runCatching { shadowOf(Looper.getMainLooper()).idle() }

        val key = ServiceLocator.readIDDataRepository.getNfcAccessKey() as ICAONFCAccessKey
        assertEquals("XA0000001", key.documentNumber)
        assertEquals("800101", key.dateOfBirth)
        assertEquals("300101", key.dateOfExpiry)
        assertTrue(ServiceLocator.readIDDataRepository.isManualInputUsed)
    }

    @Test
    fun aThirteenthMonthKeepsTheFormInvalid() {
        val (fragment, viewModel) = openManualInput()
        viewModel.mrzFields = VIZManualInputViewModel.MrzFields("", "XA0000001", "801301", "300101")

        assertFalse(viewModel.isFormValid)
        fragment.primaryButtonPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ServiceLocator.readIDDataRepository.getNfcAccessKey())
    }
}
