package com.selvemex.idk.qrflow.ddyappscheme

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.StepHost
import com.selvemex.view.DeepLinkingWrapperActivity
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

/**
 * A ddy link that the kit, hosted in another app, hands over to the app scheme screen, as the link
 * handlers start it from the links service (in this app's own package the handlers take the link
 * themselves): with an app that opens ddy links installed (here this app's link entry), the screen
 * offers to open it there and closes; without one, it sends the user to the store listing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DDYAppSchemeActivityTest {

    private val link = Uri.parse("ddy://p?request_id=session-1")

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun withTheAppInstalledTheLinkOpensThere() {
        val screen = startFromTheLinksService()

        val installed = screen.getString(R.string.ddy_app_scheme_description_installed, screen.getString(R.string.app_name))
        StepHost.idleUntil { screen.requireViewById<TextView>(R.id.message_text).text.toString() == installed }
        screen.requireViewById<View>(R.id.primary_button).performClick()

        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(link, opened.data)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withoutTheAppTheStoreListingOpens() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).removeActivity(ComponentName(context, DeepLinkingWrapperActivity::class.java))
        val screen = startFromTheLinksService()

        val notInstalled = screen.getString(
            R.string.ddy_app_scheme_description_not_installed, screen.getString(R.string.app_name), screen.getString(R.string.common_app_store_android)
        )
        StepHost.idleUntil { screen.requireViewById<TextView>(R.id.message_text).text.toString() == notInstalled }
        screen.requireViewById<View>(R.id.primary_button).performClick()

        assertEquals(Uri.parse("market://details?id=com.selvemex"), shadowOf(screen).nextStartedActivity.data)
    }

    private fun startFromTheLinksService(): DDYAppSchemeActivity {
        LinkedApp.startLoggedIn()
        // The launcher icon the device gives this app (the manifest names none).
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setApplicationIcon(
            context.packageName, BitmapDrawable(context.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
        )
        val service = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        service.startActivity(DDYAppSchemeActivity.startActivityIntentFor(service, link))
        val started = shadowOf(service).nextStartedActivity
        assertEquals(DDYAppSchemeActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DDYAppSchemeActivity::class.java, started).setup().get()
    }
}
