package com.selvemex.idk.workflow.evidenceupload

import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.nfc.NfcAdapter
import app.documentselection.OpenedCamera
import app.nfc.ReaderTestServer
import com.pelmelin.core.EvidenceReaderResultTest
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.BaseActivity
import com.selvemex.idk.internal.DocumentScanResult
import com.selvemex.idk.internal.EvidenceCameraIntroFragment
import com.selvemex.idk.internal.EvidenceDocumentTypeSelectionFragment
import com.selvemex.idk.internal.EvidenceNfcCardSelectionFragment
import com.selvemex.idk.internal.EvidenceNfcReviewFragment
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.workflow.evidenceupload.contactdetails.ContactDetailsEvent
import com.selvemex.idk.workflow.evidenceupload.contactdetails.ContactDetailsFragment
import com.selvemex.sdk.EvidenceDocumentType
import nfcchip.RealIsoDep
import org.json.JSONObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowCamera
import readid.ReaderODataHandler
import standin.backend.EvidenceRoutes
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.EvidenceUploadUnsupportedFragment
import com.selvemex.idk.internal.Navigator
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.UriActionHandler
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.authenticate.notallowed.OperationNotAllowedActivity
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLAction
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * An evidence upload link from the app's start. A passport with its chip, from the link handed to
 * the kit to the back end's record of the upload: the document type, the camera intro, the NFC chip
 * question, the document reader (its server on loopback, the camera scanning the MRZ, the chip
 * stand-in), the chip read's review, the contact details and the upload, which sends the reader's
 * session as the chip's data. From the kit's URI action router on (as the links service builds it),
 * an action naming no type the app can take opens the workflow on its "unsupported" screen, and
 * leaving it ends the link as cancelled; with DISABLE_EVIDENCE_UPLOAD on, the
 * operation-not-allowed screen opens instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [OpenedCamera::class, RealIsoDep::class, RealIsoDep.RealBasicTagTechnology::class],
)
class EvidenceUploadLinkJobTest {

    private val link = Uri.parse("ddy://e?id=E1&types=64&notify=1")

    @After
    fun tearDown() {
        ShadowCamera.clearCameraInfo()
        ReadIDUI.clearAllData()
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aPassportWithItsChipGoesFromTheLinkToTheBackEnd() {
        // A device with biometrics (NFC evidence asks for them), a camera and NFC; the reader's
        // server stands under the SDK's base URL, as in the app.
        val application = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowBiometricManager>(application.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        OpenedCamera.backCameraAndNfc()
        val sdk = LinkedApp.startLoggedIn(EvidenceRoutes)
        val reader = ReaderODataHandler("YOUR_READID_ACCESS_KEY", null, null, null)
        val readerServer = ReaderTestServer(reader)
        SelvemexSDK::class.java.getDeclaredField("apiUrl").apply { isAccessible = true }.set(sdk, "https://localhost:${readerServer.localPort}/")

        try {
            val workflow = StepHost.started(LinkedApp.open(link), EvidenceUploadWorkflowActivity::class.java)
            fun screen() = workflow.supportFragmentManager.fragments.lastOrNull()
            LinkedApp.await { screen() is EvidenceDocumentTypeSelectionFragment }
            workflow.onResult(DocumentScanResult.Success(EvidenceDocumentType.PASSPORT))
            LinkedApp.await { screen() is EvidenceCameraIntroFragment }
            screen()!!.requireView().findViewById<View>(R.id.next_button)!!.performClick()
            LinkedApp.await { screen() is EvidenceNfcCardSelectionFragment }
            screen()!!.requireView().findViewById<View>(R.id.evidence_nfc_available)!!.performClick()

            // The chip step starts the document reader; the user reads the passport in it.
            // (The device's list of started Activities still holds the workflow's own start.)
            LinkedApp.await {
                val next = shadowOf(workflow).peekNextStartedActivityForResult()?.intent
                if (next?.component?.className == EvidenceUploadWorkflowActivity::class.java.name) shadowOf(workflow).nextStartedActivityForResult
                next != null && next.component?.className != EvidenceUploadWorkflowActivity::class.java.name
            }
            val started = shadowOf(workflow).nextStartedActivityForResult.intent
            @Suppress("UNCHECKED_CAST")
            val readerType = Class.forName(started.component!!.className) as Class<out BaseActivity>
            val readerActivity = Robolectric.buildActivity(readerType, started).setup().get()
            shadowOf(NfcAdapter.getDefaultAdapter(readerActivity)).setEnabled(true)
            EvidenceReaderResultTest.readPassport(readerActivity)
            shadowOf(workflow).receiveResult(started, shadowOf(readerActivity).resultCode, shadowOf(readerActivity).resultIntent)

            LinkedApp.await { screen() is EvidenceNfcReviewFragment }
            screen()!!.requireView().findViewById<View>(R.id.confirm_button)!!.performClick()
            LinkedApp.await { screen() is ContactDetailsFragment }
            workflow.onResult(ContactDetailsEvent.Success(UploadStep.ContactDetails("alice@example.com", null)))

            // The upload: the back end records the chip read under the link's evidence request.
            LinkedApp.await { EvidenceRoutes.uploadedNfcData(LinkedApp.server.state, "E1") != null }
            val nfcData = JSONObject(EvidenceRoutes.uploadedNfcData(LinkedApp.server.state, "E1")!!)
            assertEquals("passport", nfcData.getString("evidence_type"))
            assertEquals(reader.sessions.keys.single(), nfcData.getString("session_id"))
        } finally {
            readerServer.close()
        }
    }

    @Test
    fun theRouterOpensTheWorkflowOnTheScreenForTypesItCannotTake() {
        LinkedApp.startLoggedIn()
        val answers = mutableListOf<Any>()
        val service = route(answers)

        val workflow = opened(service, EvidenceUploadWorkflowActivity::class.java)
        LinkedApp.await { workflow.supportFragmentManager.fragments.lastOrNull() is EvidenceUploadUnsupportedFragment }
        LinkedApp.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        button(ShadowDialog.getLatestDialog().window!!.decorView, DDYButtonSecondary::class.java)!!.performClick()

        LinkedApp.await { answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.FlowCancelled), answers)
        assertTrue(workflow.isFinishing)
    }

    @Test
    fun theFlagBlocksTheEvidenceLink() {
        LinkedApp.startLoggedIn()
        StepHost.featureFlagOn(FeatureFlag.DISABLE_EVIDENCE_UPLOAD)
        val answers = mutableListOf<Any>()
        val service = route(answers)

        val screen = opened(service, OperationNotAllowedActivity::class.java, parcelled = true)
        LinkedApp.await { screen.findViewById<View>(R.id.not_allowed_close_button) != null }
        screen.findViewById<View>(R.id.not_allowed_close_button)!!.performClick()

        LinkedApp.await { answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.OperationNotAllowed("Evidence upload is not allowed")), answers)
        assertTrue(screen.isFinishing)
    }

    /**
     * Hands the kit's URI action router, as the links service builds it for a link the app opens,
     * an evidence upload action of [link] naming no type; [answers] gets what its
     * caller gets. Returns the links service the router starts screens from.
     */
    private fun route(answers: MutableList<Any>): LinksDataHandlerService {
        val sdk = SelvemexSDK.getInstance()
        val service = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        val router = UriActionHandler(
            sdk.loginService,
            (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository,
            SdkFeatureFlagChecker(sdk),
            Navigator(service),
        )
        val action = URLAction.EvidenceUpload(EvidenceUploadPayload("E1", emptyList(), null, null, null, null))
        router.handleUriAction(
            action, StarterPoint.DEEPLINK, DeepLinkData.DeepLinkParser.fromUri(link), Bundle(),
            { _, result -> answers += result }, { _, error -> answers += error },
        )
        return service
    }

    /**
     * The [type] Activity the router started from [service], set up as the system starts it; with
     * [parcelled], its intent is handed over in a parcel, as between processes.
     */
    private fun <A : Activity> opened(service: LinksDataHandlerService, type: Class<A>, parcelled: Boolean = false): A {
        var intent = shadowOf(service).nextStartedActivity
        if (parcelled) {
            val parcel = Parcel.obtain()
            parcel.writeParcelable(intent, 0)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            intent = parcel.readParcelable(Intent::class.java.classLoader)!!
            parcel.recycle()
        }
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun <B : View> button(view: View, type: Class<B>): B? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { button(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }
}
