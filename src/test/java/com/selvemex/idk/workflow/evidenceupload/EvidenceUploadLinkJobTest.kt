package com.selvemex.idk.workflow.evidenceupload

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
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
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * An evidence upload link from the app's start, as far as the code takes it. The link itself can't
 * be read: its types are EvidenceType's constants, whose providers' codes are hidden strings (blank
 * here), so reading any evidence link fails and the loading screen tells it. From the kit's URI
 * action router on (as the links service builds it), with the action the SDK gives for such a link
 * (with no types, as none can be built), the upload workflow opens on the screen for types the app
 * can't take, and leaving it ends the link as cancelled; with DISABLE_EVIDENCE_UPLOAD on, the
 * operation-not-allowed screen opens instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EvidenceUploadLinkJobTest {

    private val link = Uri.parse("ddy://e?id=E1&types=4")

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun anEvidenceLinkStopsWhereItsTypesAreRead() {
        LinkedApp.startLoggedIn()

        val loading = LinkedApp.open(link)

        LinkedApp.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        button(ShadowDialog.getLatestDialog().window!!.decorView, DDYButtonPrimary::class.java)!!.performClick()
        LinkedApp.await { LinkedApp.answers.isNotEmpty() }
        assertEquals(LinkedApp.answers.toString(), 1, LinkedApp.answers.size)
        val failure = LinkedApp.answers.single() as SelvemexIDKError.InternalFailure
        assertNull(failure.sdkError)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        assertTrue(loading.isFinishing)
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

        val screen = opened(service, OperationNotAllowedActivity::class.java)
        LinkedApp.await { screen.findViewById<View>(R.id.not_allowed_close_button) != null }
        screen.findViewById<View>(R.id.not_allowed_close_button)!!.performClick()

        LinkedApp.await { answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.OperationNotAllowed("Evidence upload is not allowed")), answers)
        assertTrue(screen.isFinishing)
    }

    /**
     * Hands the kit's URI action router, as the links service builds it for a link the app opens,
     * the evidence upload action of [link] (no types: none can be built); [answers] gets what its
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

    /** The [type] Activity the router started from [service], set up as the system starts it. */
    private fun <A : Activity> opened(service: LinksDataHandlerService, type: Class<A>): A {
        val intent = shadowOf(service).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun <B : View> button(view: View, type: Class<B>): B? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { button(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }
}
