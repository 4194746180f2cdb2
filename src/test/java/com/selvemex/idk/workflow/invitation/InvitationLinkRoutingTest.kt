package com.selvemex.idk.workflow.invitation

import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.Navigator
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.UriActionHandler
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.InvitationPayload
import com.selvemex.sdk.URLAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.ProductRoutes

/**
 * An invitation link's action at the kit's URI action router, as the links service builds it: it
 * opens the invitation workflow with the link's invitation, and with service registration switched
 * off by the SDK's flags it ends the link as not supported and opens nothing. (The SDK in this
 * build reads no invitation from a link: the payload's field names are hidden strings and the
 * dynamic-link lookup is in the excluded obfuscated copy; the test starts with the action such a
 * link carries.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvitationLinkRoutingTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun anInvitationOpensItsWorkflowUnlessServiceRegistrationIsDisabled() {
        val sdk = LinkedApp.startLoggedIn(ProductRoutes)
        val service = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        val router = UriActionHandler(
            sdk.loginService,
            (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository,
            SdkFeatureFlagChecker(sdk),
            Navigator(service),
        )
        val link = DeepLinkData(ddyLink = Uri.parse("https://open.selvemex.eu/0b8f2c4e-3f41-4d2a-9a51-2f0c6a1e7d11"))
        val invitation = URLAction.Invitation(InvitationPayload("open-code", "product-1", "Acme", "Ann Admin"))
        val answers = mutableListOf<Any>()

        router.handleUriAction(invitation, StarterPoint.DEEPLINK, link, Bundle(), { _, result -> answers += result }, { _, error -> answers += error })
        val opened = shadowOf(service).nextStartedActivity
        assertEquals(InvitationWorkflowActivity::class.java.name, opened.component?.className)
        @Suppress("DEPRECATION")
        assertEquals("open-code", opened.getParcelableExtra<InvitationPayload>("extra_invitation_payload")!!.invitationCode)

        StepHost.featureFlagOn(FeatureFlag.DISABLE_SERVICE_REGISTRATION)
        router.handleUriAction(invitation, StarterPoint.DEEPLINK, link, Bundle(), { _, result -> answers += result }, { _, error -> answers += error })
        assertEquals(listOf<Any>(SelvemexIDKError.ServiceRegistrationNotSupported), answers)
        assertNull(shadowOf(service).nextStartedActivity)
    }
}
