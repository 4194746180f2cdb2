package com.selvemex.idk.dynamiclinks

import android.app.Application
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A link the app hands to the identity kit that goes no further than the loading screen's links
 * service: a ddy link carrying no action is told as an invalid link and, once that is closed,
 * reported to the caller as invalid input.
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

    private fun firstOk(view: View): DDYButtonPrimary? = when (view) {
        is DDYButtonPrimary -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstOk(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
