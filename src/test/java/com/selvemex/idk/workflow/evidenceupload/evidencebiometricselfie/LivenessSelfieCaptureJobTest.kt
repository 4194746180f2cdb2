package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.IntHolder
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.SelfieCaptureFragmentPresenter
import com.selvemex.sdk.SelvemexSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.LivenessRoutes
import standin.camera.StandInCameraFrame
import java.io.ByteArrayOutputStream

/**
 * The liveness selfie captured through the camera behind the check, as far as it runs here: on a
 * device with a front camera (to the SDK's check Robolectric's device is no emulator, so the
 * preview runs), the capture screen binds CameraX; the camera (the test, where CameraX would) hands
 * the picture taken and then frames: a figure in the middle of a plain frame, which the stand-in
 * face engine takes for a centred face (decoded pixels need Robolectric's native graphics). A frame
 * without a face takes no selfie; two centred faces make the two selfies, and the screen turns to
 * processing while the head movement's recording is finished. The recording is encoded by the
 * device's video encoder (MediaCodec), which doesn't run under Robolectric, so the liveness check
 * (stubs/backend/LivenessRoutes) isn't reached here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivenessSelfieCaptureJobTest {

    @After
    fun tearDown() {
        val shutdown = ProcessCameraProvider.shutdown()
        while (!shutdown.isDone) shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theSelfieCaptureTakesTwoSelfiesOfACentredFace() {
        AppBehindTheCheck.start()
        AppBehindTheCheck.server!!.install(LivenessRoutes)
        frontCamera()
        assertFalse(SelvemexSDK.getInstance().isDeviceEmulator())
        val host = Robolectric.buildActivity(StepHost::class.java).setup().get()
        host.start(LivenessSelfieEventSource("evidence-1", null, host::show, IntHolder()))
        host.screen!!.requireView().findViewById<View>(R.id.next_button)!!.performClick()

        val screen = host.screen as EvidenceBiometricSelfieFragment
        val capture = screen.getCaptureFragment()
        val preview = capture.viewBinding.cameraPreview
        // The capture screen binds the camera once CameraX has started.
        AppBehindTheCheck.awaitBound { useCase<ImageCapture>(preview, "imageCaptureUseCase") }
        screen.requireView().findViewById<View>(R.id.camera_button)!!.performClick()

        // The camera hands the picture taken, then the analysed frames.
        AppBehindTheCheck.deliverPicture(useCase(preview, "imageCaptureUseCase")!!, face(SKIN))
        assertTrue(screen.viewModel.state.value is ViewState.Recording)
        val analyzer = analyzer(useCase(preview, "imageAnalysisUseCase")!!)!!
        fun analyse(frame: ByteArray) {
            analyzer.analyze(StandInCameraFrame(frame))
            shadowOf(Looper.getMainLooper()).idle()
        }
        analyse(face(SKIN))
        // A frame without a face takes no selfie.
        analyse(plainFrame())
        assertEquals(SelfieCaptureFragmentPresenter.ContinuityState.VERIFY_SELFIE, capture.presenter.state)
        // A centred face: a selfie; once more with the head moved (another face), the second.
        listOf(SKIN, SKIN, SKIN, DARKER).forEach { analyse(face(it)) }

        assertEquals(SelfieCaptureFragmentPresenter.ContinuityState.PROCESSING, capture.presenter.state)
        assertTrue(screen.viewModel.state.value is ViewState.Loading)
    }

    /** The device's front camera, through Robolectric's camera shadows, and the app's use of it. */
    private fun frontCamera() {
        AppBehindTheCheck.frontCamera()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <U> useCase(preview: Any, name: String): U? =
        preview.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(preview) as U?

    /** The analyser the app set on the analysis stream (CameraX hands it each frame). */
    private fun analyzer(analysis: ImageAnalysis): ImageAnalysis.Analyzer? =
        ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer").apply { isAccessible = true }.get(analysis) as ImageAnalysis.Analyzer?

    /** A frame of the background alone. */
    private fun plainFrame(): ByteArray {
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(BACKGROUND)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** A frame with a figure in its middle, standing out from a light background. */
    private fun face(colour: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(BACKGROUND)
        Canvas(bitmap).drawOval(RectF(150f, 200f, 330f, 440f), Paint().apply { color = colour })
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private companion object {
        const val BACKGROUND = 0xFFDDDDDD.toInt()
        const val SKIN = 0xFF8D5524.toInt()
        const val DARKER = 0xFF6D4524.toInt()
    }
}
