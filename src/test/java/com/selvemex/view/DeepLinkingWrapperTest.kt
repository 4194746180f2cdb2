package com.selvemex.view

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A link opened from outside the app goes through the wrapper to the identity kit: the kit's link
 * screen takes the link, and the wrapper closes.
 * On a rooted device the wrapper shows the unsupported-device screen instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkingWrapperTest {

    private val link = Uri.parse("otpauth://totp/Stand-in:alice?secret=JBSWY3DPEHPK3PXP&issuer=Stand-in")

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aLinkGoesToTheIdentityKitsLinkScreen() {
        AppBehindTheCheck.start()
        val wrapper = Robolectric.buildActivity(DeepLinkingWrapperActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DynamicLinksLoadingActivity::class.java.name, shadowOf(wrapper).nextStartedActivity.component?.className)
        assertTrue(wrapper.isFinishing)
    }

    @Test
    fun aRootedDeviceGetsTheUnsupportedDeviceScreen() {
        AppBehindTheCheck.start(rooted = true)
        val wrapper = Robolectric.buildActivity(DeepLinkingWrapperActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()

        assertEquals(UnsupportedDeviceActivity::class.java.name, shadowOf(wrapper).nextStartedActivity.component?.className)
        assertTrue(wrapper.isFinishing)
    }
}
