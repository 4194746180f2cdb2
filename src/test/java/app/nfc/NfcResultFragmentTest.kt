/*
 * Robolectric tests that drive the NFC flow through a real screen sequence against a loopback
 * ReaderTestServer. readChip configures the flow to call that server, starts its Activity, puts
 * the access key on the manual-entry screen and waits until a server session exists and the read
 * prompt shows. It then dispatches a simulated chip tag. dataRows waits for the result screen and
 * its data page. The server is created before each test and closed after it, and the stored flow
 * data is cleared each time, because the tests read results through the static getResult.
 */
package app.nfc

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.allavo.verify.TestPassport
import app.documentselection.VizManualInputFragment
import com.google.android.material.tabs.TabLayout
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.results.NFCResult
import com.selvemex.R
import mrz.viewmodels.VIZManualInputViewModel
import nfcchip.ChipTag
import nfcchip.PassportChip
import nfcchip.RealIsoDep
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNfcAdapter
import readid.ReaderODataHandler

/**
 * A flow that shows the NFC result (as a flow does unless its caller turns it off): after the chip
 * read, the reader goes on to the result pages, whose data page lists what the chip holds (its face
 * opens zoomable), and their Done button ends the flow with the result.
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so the whole data page is laid out at once.
@Config(application = Application::class, qualifiers = "w360dp-h2400dp", shadows = [RealIsoDep::class, RealIsoDep.RealBasicTagTechnology::class])
class NfcResultFragmentTest {
    /**
     * A new handler is built for each test instance. It is given the same key string that readChip
     * sets as the flow's accessKey, and readChip watches its sessions map to learn that the flow
     * has reached the server.
     */
    private val handler = ReaderODataHandler("test-access-key", null, null, null)
    /**
     * Set in startServer and closed in tearDown, so every test gets a fresh port and certificate.
     */
    private lateinit var server: ReaderTestServer

    @Before
    fun startServer() {
        // The constructor also installs a socket factory on HttpRequest that trusts this server's
        // certificate, so it must run before readChip starts the flow.
        server = ReaderTestServer(handler)
    }

    @After
    fun tearDown() {
        // Closing the socket makes the server's accept call throw, which ends its daemon accept
        // loop.
        server.close()
        // Results and failures are kept statically and read with a null intent below, so they must
        // not carry over into the next test.
        ReadIDUI.clearAllData()
    }

    /**
     * Collects visible TextView texts depth-first. Buttons count because they are TextViews.
     * Visibility is checked only on TextViews, so children of a hidden group are still visited.
     * Example: a group holding visible "A" and gone "B" gives ["A"].
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Opens the flow for [documentType], types the access key on the manual entry ([mrzFields]:
     * a licence's MRZ line, or a passport's number and dates), holds [chip] to the phone.
     */
    private fun readChip(documentType: DocumentType, internalDocumentType: InternalDocumentType,
                         mrzFields: VIZManualInputViewModel.MrzFields, chip: PassportChip): BaseActivity {
        // The NFC feature flag and hardware flag are set before the Activity starts, so the
        // adapter lookups at 101 and 111 find an adapter to shadow.
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val flow = NFCWithAccessControlFlow().apply {
            accessKey = "test-access-key"
            // Points at the server's ephemeral loopback port. The server strips everything up to
            // PATH + "/" from the request target before the handler sees it.
            baseURL = "https://localhost:${server.localPort}/${ReaderODataHandler.PATH}"
            setAllowedDocumentTypes(listOf(documentType))
            manualInputMode = ManualInputMode.ALL
            instructionsPlayCount = 0
            shouldOnlyShowInstructionsOnFirstUse = false
            // The server's certificate is generated fresh by each ReaderTestServer and is trusted
            // only through the factory that server installs.
            shouldUsePinning = false
            // Turning this on gives the result screen its second tab, and the first test checks
            // that tab.
            getNFCResultScreenConfiguration().shouldShowSecurityResult = true
        }
        val intent = ReadIDUI.createIntent(context, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        // setup() takes the Activity through create, start and resume, so currentFragment is
        // available right away.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // The adapter can only be shadowed once an Activity exists to look it up.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true)
        // The test skips document selection, so it sets the document type in the repository
        // directly.
        ServiceLocator.readIDDataRepository.internalDocumentType = internalDocumentType
        activity.nextTo(VizManualInputFragment::class.java, null, null)
        // Runs the main looper so the fragment transaction commits before currentFragment is cast.
        shadowOf(Looper.getMainLooper()).idle()
        val manualInput = activity.currentFragment() as VizManualInputFragment
        // The key fields go onto the fragment's own ViewModel, which is the same instance for the
        // same owner, so primaryButtonPressed reads them.
        ViewModelProvider(manualInput)[VIZManualInputViewModel::class.java].mrzFields = mrzFields
        manualInput.primaryButtonPressed()
        // The second condition confirms that the flow has already made a request to the server.
        idleUntil { activity.currentFragment() is NfcReadFragment && handler.sessions.isNotEmpty() }
        // The tag is dispatched only once the read screen shows its instruction text.
        idleUntil { (activity.currentFragment() as NfcReadFragment).binding?.nfcFragment?.tvInstruction?.text?.isNotEmpty() == true }

        // ChipTag wraps the simulated chip. The RealIsoDep shadows listed in @Config take the
        // place of the tag technology that the reader talks to.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ChipTag.create(chip))
        return activity
    }

    /** The result's data page rows, once their texts include [expected]. */
    private fun dataRows(activity: BaseActivity, expected: String): RecyclerView {
        // Waits in three stages: the result fragment, then its data child with a view, then a row
        // containing expected.
        idleUntil { activity.currentFragment() is NfcResultFragment }
        val resultFragment = activity.currentFragment() as NfcResultFragment
        idleUntil { resultFragment.childFragmentManager.fragments.any { it is NfcDataResultFragment && it.view != null } }
        val rows = resultFragment.childFragmentManager.fragments.first { it is NfcDataResultFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // RecyclerView binds rows lazily, so the check waits for the expected text. The tall
        // screen in @Config lets every row be bound.
        idleUntil { texts(rows).contains(expected) }
        return rows
    }

    @Test
    fun theChipReadGoesOnToTheResultPagesAndDoneHandsTheResultBack() {
        // A passport key is made of its number, birth date and expiry date, with the MRZ line left
        // empty. The chip gets the same three values, so access control succeeds; the security
        // page later shows "BAC".
        val activity = readChip(DocumentType.PASSPORT, InternalDocumentType.PASSPORT,
            VIZManualInputViewModel.MrzFields("", TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY),
            PassportChip(TestPassport().files, TestPassport.DOCUMENT_NUMBER, TestPassport.DATE_OF_BIRTH, TestPassport.DATE_OF_EXPIRY))
        val rows = dataRows(activity, TestPassport.DOCUMENT_NUMBER)

        // Two tabs, data first; the data page lists the chip's face, holder and document.
        val resultFragment = activity.currentFragment() as NfcResultFragment
        val tabs = resultFragment.requireView().findViewById<TabLayout>(R.id.tabLayout)!!
        assertEquals(listOf(activity.getString(R.string.readid_data), activity.getString(R.string.readid_security)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The test CSCA is in no trust store of the flow, so the chain check fails the verification.
        assertTrue(texts(rows).containsAll(listOf(activity.getString(R.string.readid_face_image),
            activity.getString(R.string.readid_verification_result), activity.getString(R.string.readid_verification_failed),
            activity.getString(R.string.readid_first_name), "JOHN", activity.getString(R.string.readid_last_name), "DOE",
            activity.getString(R.string.readid_document_number), TestPassport.DOCUMENT_NUMBER,
            activity.getString(R.string.readid_mrz_from_chip))))

        // A tap on the face opens it zoomable over the result; a tap on the zoomed image closes it.
        val face = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it is ImageView }
        // The face row is the first direct child of the list that is itself an ImageView.
        face.performClick()
        idleUntil { activity.currentFragment() is ImageFragment }
        activity.currentFragment()!!.requireView().findViewById<View>(R.id.tivImage)!!.performClick()
        // Waits until the same result fragment instance is back on top with its view rebuilt.
        idleUntil { activity.currentFragment() === resultFragment && resultFragment.view != null }

        // The security page lists the chip's data groups and the verdicts of its checks.
        resultFragment.setCurrentItem(1)
        // The security page's fragment is created only once its tab is selected, so the test waits
        // for its view.
        idleUntil { resultFragment.childFragmentManager.fragments.any { it is NfcSecurityResultFragment && it.view != null } }
        val securityRows = resultFragment.childFragmentManager.fragments.first { it is NfcSecurityResultFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { texts(securityRows).isNotEmpty() }
        // readid_data_group_hash is formatted with 1, so its label names the first data group.
        assertTrue(texts(securityRows).containsAll(listOf(activity.getString(R.string.readid_chip_information), "BAC",
            activity.getString(R.string.readid_country_signer), activity.getString(R.string.readid_verification_verdict_failed),
            activity.getString(R.string.readid_verification_reason_no_trust_anchors_found_failure),
            activity.getString(R.string.readid_data_group_hash, 1), activity.getString(R.string.readid_hash_match))))

        // This is the Done button. It should finish the Activity with RESULT_OK and store the
        // result, which is then read with a null intent.
        resultFragment.primaryButtonPressed()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNotNull(ReadIDUI.getResult(NFCResult::class.java, null)!!.faceImage)
    }

    @Test
    fun aDrivingLicenceRefusingTheKeyGivesTheAccessControlError() {
        // The MRZ has its licence number swapped for another number, so the key derived from it
        // cannot match the chip, which is built from the unchanged LICENCE_MRZ.
        val activity = readChip(DocumentType.EU_DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE,
            VIZManualInputViewModel.MrzFields(TestPassport.LICENCE_MRZ.replace(TestPassport.LICENCE_NUMBER, "5012345679"), "", "", ""),
            PassportChip.drivingLicence(TestPassport.drivingLicence().files, TestPassport.LICENCE_MRZ))
        // The dialog appears asynchronously after the failed read, so the test polls until the
        // latest dialog is showing.
        idleUntil { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.readid_access_control_error_message),
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
