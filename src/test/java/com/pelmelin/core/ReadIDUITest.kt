/*
 * Robolectric tests that start the reader flow through createIntent and check its first screens.
 * startReader builds a flow with two allowed document types and returns the resumed Activity on
 * the selection screen. The tests then choose a document and check the navigation, press back and
 * check the cancel result, and show an ImageFragment and close it with a tap. Stored flow data is
 * cleared after each test because results and failures are read statically.
 */
package com.pelmelin.core

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import app.documentselection.DocumentSelectionFragment
import app.documentselection.VizAnimationFragment
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.flows.NFCWithVIZBothSidesFlow
import com.selvemex.R
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The reader as the evidence upload starts it: ReadIDUI.createIntent with an NFC flow opens the
 * reader's Activity on the document selection screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadIDUITest {

    @After
    fun tearDown() {
        // getFailure and getResult read static state, so it is reset before the next test.
        ReadIDUI.clearAllData()
    }

    private fun startReader(): BaseActivity {
        val context = RuntimeEnvironment.getApplication()
        val flow = NFCWithVIZBothSidesFlow().apply {
            accessKey = "test-access-key"
            // No server is started in this class, and the base URL is a fixed loopback address.
            baseURL = "https://127.0.0.1:8443/readid/odata/v1/ODataServlet"
            // Two allowed types give two selection buttons, and the test expects them in this
            // order.
            setAllowedDocumentTypes(listOf(DocumentType.IDENTITY_CARD_TD1, DocumentType.EU_DRIVING_LICENCE))
            // Instructions are not limited to first use, so the animation screen is passed through
            // and appears on the back stack at 517.
            shouldOnlyShowInstructionsOnFirstUse = false
        }
        val intent = ReadIDUI.createIntent(context, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out BaseActivity>
        // setup() resumes the Activity, so the selection fragment is already current.
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    @Test
    fun documentSelectionShowsTheAllowedTypesAndLeadsToTheInstructions() {
        val activity = startReader()
        val selection = activity.currentFragment() as DocumentSelectionFragment
        val buttons = selection.requireView().findViewById<LinearLayout>(R.id.buttonContainer)!!
        assertEquals(2, buttons.childCount)
        assertEquals("Identity card", (buttons.getChildAt(0) as Button).text.toString())
        assertEquals("Driving licence", (buttons.getChildAt(1) as Button).text.toString())

        // Chooses the second button, the driving licence.
        buttons.getChildAt(1).performClick()
        // The instructions play to their end here, then open the camera scan.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment() is app.documentselection.VizScanFragment)

        val fragments = activity.supportFragmentManager
        // Entry 0 is named after VizAnimationFragment, which shows that the scan was reached
        // through the instructions.
        assertEquals(VizAnimationFragment::class.java.simpleName, fragments.getBackStackEntryAt(0).name)
        // Choosing the licence narrows the internal document types to that one type.
        assertEquals(
            listOf(com.pelmelin.core.configuration.InternalDocumentType.EU_DRIVING_LICENCE),
            ServiceLocator.readIDDataRepository.internalDocumentTypes,
        )
    }

    @Test
    fun backOnTheFirstScreenEndsTheFlowAsCancelledByTheUser() {
        val activity = startReader()
        // Back on the first screen has no earlier screen to return to, so it ends the flow.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // The cancel is recorded as a failure reason, and no result is stored.
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()?.failureReason)
        assertNull(ReadIDUI.getResult(com.pelmelin.nfc.results.NFCResult::class.java, null))
    }

    @Test
    fun anImageOpensZoomableOverTheScreenAndATapClosesIt() {
        val activity = startReader()
        val selection = activity.currentFragment() as DocumentSelectionFragment
        // A small 40×30 bitmap is enough to stand as the shown image.
        val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)

        // The selection view is passed as the view the image opens over, with "face_image" as the
        // name for that view.
        com.pelmelin.core.fragments.ImageFragment.show(
            activity, bitmap, R.string.readid_face_image_description, selection.requireView(), "face_image",
        )
        shadowOf(Looper.getMainLooper()).idle()

        val imageFragment = activity.currentFragment() as com.pelmelin.core.fragments.ImageFragment
        val image = imageFragment.requireView().findViewById<com.pelmelin.core.components.TouchImageView>(R.id.tivImage)!!
        // The zoom limit is checked as 4.
        assertEquals(4f, image.maxZoom)
        assertEquals("Face image description", image.contentDescription)

        // A tap on the image closes the fragment, and idling lets the pop finish so selection is
        // current again.
        image.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment() is DocumentSelectionFragment)
    }
}
