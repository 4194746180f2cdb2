package com.selvemex.idk.internal

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.workflow.authenticate.notallowed.OperationNotAllowedActivity
import com.selvemex.idk.workflow.remotelogin.RemoteLoginActivity
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.URLLoginPayload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A passwordless login link (ddy://p?request_id=…) opened while nobody is logged in, behind the
 * secret check: the kit's link screen hands it to its links service, which starts the remote login
 * with the link's request; with no smart card on the device and adding accounts turned off, it
 * shows the operation-not-allowed screen instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordlessLinkTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    /** Opens [link] as the app hands links to the kit (handleUri); returns the Activity the link starts. */
    private fun open(link: String): android.content.Intent {
        // Robolectric binds no service by itself: the kit's links service answers the link screen's binding.
        val service = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, LinksDataHandlerService::class.java), service.onBind(null)
        )
        val intent = (SelvemexIDK.instance as IDKImpl).handleUri(context, Uri.parse(link), {}, {})!!
        Robolectric.buildActivity(DynamicLinksLoadingActivity::class.java, intent).setup()
        idleUntil { shadowOf(context).peekNextStartedActivity() != null }
        return shadowOf(context).nextStartedActivity
    }

    @Test
    fun theLinkStartsTheRemoteLoginWithItsRequest() {
        AppBehindTheCheck.start()
        val remoteLogin = open("ddy://p?request_id=request-7")

        assertEquals(RemoteLoginActivity::class.java.name, remoteLogin.component!!.className)
        assertEquals(URLLoginPayload("request-7", null), remoteLogin.getParcelableExtra<URLLoginPayload>("url_login_payload"))
    }

    @Test
    fun withoutCardsAndAccountAdditionOffTheLinkIsNotAllowed() {
        AppBehindTheCheck.start()
        StepHost.featureFlagOn(FeatureFlag.DISABLE_MANUAL_ACCOUNT_ADDITION)
        val notAllowed = open("ddy://p?request_id=request-8")

        assertEquals(OperationNotAllowedActivity::class.java.name, notAllowed.component!!.className)
    }
}
