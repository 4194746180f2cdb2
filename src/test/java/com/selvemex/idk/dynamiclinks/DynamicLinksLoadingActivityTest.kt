package com.selvemex.idk.dynamiclinks

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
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
 * A link the app hands to the identity kit that goes no further than the loading screen's links
 * service: a ddy link carrying no action is told as an invalid link and, once that is closed,
 * reported to the caller as invalid input. A card link that comes as the deep link of a dynamic
 * link is the app's own: it is not sent to the screen that asks the user to install the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynamicLinksLoadingActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aLinkWithoutAnActionIsToldInvalid() {
        LinkedApp.startLoggedIn()

        val loading = LinkedApp.open(Uri.parse("ddy://nothing?here=1"))

        LinkedApp.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        firstOk(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        LinkedApp.await { LinkedApp.answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.InternalFailure("Invalid Input")), LinkedApp.answers)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun aCardLinkInADynamicLinkIsTheAppsOwn() {
        LinkedApp.startLoggedIn()
        // The dynamic link as Firebase hands it to the app that opens it, its deep link read.
        val dynamicLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://open.selvemex.eu/invite"))
        SafeParcelableSerializer.serializeToIntentExtra(
            DynamicLinkData(dynamicLink.dataString, "ddy://sc?scid=card-1&type=personal_level0", 0, 0L, null, null),
            dynamicLink,
            "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA",
        )
        val application = RuntimeEnvironment.getApplication()
        val intent = SelvemexIDK.instance.handleDeepLink(application, dynamicLink, {}, {})!!
        LinkedApp.bindableLinksService()
        val loading = Robolectric.buildActivity(DynamicLinksLoadingActivity::class.java, intent).setup().get()

        // The link goes on to Firebase's lookup, which needs Google's service and fails here: the
        // loading screen tells it invalid. No screen asks the user to install the app.
        LinkedApp.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(shadowOf(application).nextStartedActivity)
        assertNull(shadowOf(loading).nextStartedActivity)
    }

    private fun firstOk(view: View): DDYButtonPrimary? = when (view) {
        is DDYButtonPrimary -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstOk(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
