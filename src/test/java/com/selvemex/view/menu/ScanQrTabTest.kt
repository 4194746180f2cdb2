package com.selvemex.view.menu

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import com.selvemex.view.MainActivity
import com.selvemex.view.anotherapp.OpenAnotherAppActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The scan-QR tab hosts the identity kit's scanner, whose preview binds the device's back camera:
 * a scanned code goes to the kit's link handling, and a web address the kit does not know comes
 * back to the main screen, which hands it to another app. A successful flow asks the store for a
 * review before the authenticators come back.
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
        val main = openTheScanTab()
        val scanner = scanTab(main).scannerLazy.value
        val camera = scanner.requireView().requireViewById<CameraPreviewView>(com.selvemex.idk.R.id.frozen_preview_view)
        // CameraX starts on its own threads; the scanner binds its streams once it has started.
        val cameraProvider = ProcessCameraProvider.getInstance(main).get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cameraProvider.isBound(camera.imageAnalysis!!))
        scanner.onScanQR(Uri.parse("https://example.org/somewhere"))
        assertEquals(DynamicLinksLoadingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        main.onQRFailure(SelvemexIDKError.UriNotRecognized("https://example.org/somewhere"))

        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(OpenAnotherAppActivity::class.java.name, opened.intent.component?.className)
        assertEquals(MainActivity.OPEN_ANOTHER_APP, opened.requestCode)
        val anotherApp = Robolectric.buildActivity(OpenAnotherAppActivity::class.java, opened.intent).setup().get()
        anotherApp.requireViewById<View>(R.id.done_button).performClick()
        val browser = shadowOf(anotherApp).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://example.org/somewhere"), browser.data)
        assertTrue(anotherApp.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(anotherApp).resultCode)
    }

    @Test
    fun aSuccessAsksTheStoreForAReviewThenShowsTheAuthenticators() {
        val store = RecordingStore(RuntimeEnvironment.getApplication())
        val main = openTheScanTab { loadKoinModules(module { single<ReviewManager> { store } }) }

        main.onQRSuccess(HandleUriResult.EmptyFlow)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, store.reviewsLaunched)
        assertEquals(R.id.authenticatorsFragment, main.navController.currentDestination?.id)
    }

    /** Starts the app (onboarding done, a device with a back camera, camera allowed) on the scan tab. */
    private fun openTheScanTab(beforeMain: () -> Unit = {}): MainActivity {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        AppBehindTheCheck.backCamera()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        beforeMain()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.scan_qr_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.scanQRFragment, main.navController.currentDestination?.id)
        return main
    }

    private fun scanTab(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.navigation_controller_fragment)!!
            .childFragmentManager.primaryNavigationFragment as ScanQRFragment

    /** Play's own stand-in for the store (it shows no review), counting the reviews launched. */
    private class RecordingStore(context: Context) : FakeReviewManager(context) {
        var reviewsLaunched = 0

        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
            reviewsLaunched++
            return super.launchReviewFlow(activity, reviewInfo)
        }
    }
}
