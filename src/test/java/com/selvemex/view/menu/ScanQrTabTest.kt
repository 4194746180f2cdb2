package com.selvemex.view.menu

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.view.MainActivity
import com.selvemex.view.anotherapp.OpenAnotherAppActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The scan-QR tab hosts the identity kit's scanner: a scanned code goes to the kit's link
 * handling, and a web address the kit does not know comes back to the main screen, which offers
 * to open it in another app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanQrTabTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aScannedCodeGoesToTheKitAndAnUnknownWebAddressToAnotherApp() {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.scan_qr_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.scanQRFragment, main.navController.currentDestination?.id)

        val scanTab = main.supportFragmentManager.findFragmentById(R.id.navigation_controller_fragment)!!
            .childFragmentManager.primaryNavigationFragment as ScanQRFragment
        val scanner = scanTab.scannerLazy.value
        scanner.onScanQR(Uri.parse("https://example.org/somewhere"))
        assertEquals(DynamicLinksLoadingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        main.onQRFailure(SelvemexIDKError.UriNotRecognized("https://example.org/somewhere"))

        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(OpenAnotherAppActivity::class.java.name, opened.intent.component?.className)
        assertEquals("https://example.org/somewhere", opened.intent.getStringExtra("uri"))
        assertEquals(MainActivity.OPEN_ANOTHER_APP, opened.requestCode)
    }
}
