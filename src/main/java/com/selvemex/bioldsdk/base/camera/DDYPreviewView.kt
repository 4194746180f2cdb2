/*
 * Shows a front-camera CameraX preview inside a FrameLayout and, on a real device outside edit
 * mode, binds preview, frame analysis and still capture to a lifecycle. configureUseCases must run
 * first, because startFrameAnalysis and finish use lateinit fields that only it assigns. Each
 * analysed frame goes through processImage: it is copied into a PhotoRecord, written to the
 * VideoFrameRecorder, then handed to the caller's callback, all on the single analysis thread.
 * Still captures run on a separate background thread. release stops the analyzer and shuts down
 * both executors.
 */
package com.selvemex.bioldsdk.base.camera

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.internal.CameraPreviewBinding
import com.selvemex.idk.internal.EncryptedMediaStore
import com.selvemex.idk.internal.FrameBytesCallback
import com.selvemex.idk.internal.PhotoRecord
import com.selvemex.idk.internal.PreviewFrameCallback
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.VideoFrameRecorder
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class DDYPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Filled once in init through inflateViewBinding; the viewBinding property reads and writes
     * through this holder.
     */
    private val viewBindingHolder = ViewBindingHolder<CameraPreviewBinding>()
    var viewBinding: CameraPreviewBinding
        get() = viewBindingHolder.binding
        set(value) {
            viewBindingHolder.binding = value
        }

    /**
     * These three are assigned only in configureUseCases, and only when previewEnabled is true,
     * which is why clearImageAnalyzer and capture check isInitialized.
     */
    private lateinit var imageAnalysisUseCase: ImageAnalysis
    private lateinit var imageCaptureUseCase: ImageCapture
    private lateinit var frameSequenceEncoder: VideoFrameRecorder
    /**
     * A single thread handles analysed frames one at a time and in arrival order, so the
     * writeFrame calls never overlap.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Kept apart from the analysis thread so capture results do not queue behind analysed frames.
     */
    private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    // When false, the camera use cases are not set up
    private var previewEnabled = true

    companion object {
        // Configuration constants
        private val PORTRAIT_SIZE = Size(480, 640)
        /**
         * The same size is passed to VideoFrameRecorder as width and height, so the recording uses
         * the analysis target dimensions.
         */
        private val LANDSCAPE_SIZE = Size(640, 480)

        /**
         * Only the front-facing lens is requested.
         */
        private fun getCameraSelector(): CameraSelector {
            return CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build()
        }

        /**
         * Does nothing when previewEnabled is false, so the lateinit use cases and recorder stay
         * unassigned. The storage service defaults to the injected media store.
         */
        fun configureUseCases(
            view: DDYPreviewView,
            lifecycleOwner: LifecycleOwner,
            display: Display,
            mediaStorageService: EncryptedMediaStore = ServicesInjector.lock.getInstance().mediaStorage
        ) {
            if (view.previewEnabled) {
                val screenAspectRatio: Int
                val displayMetrics = DisplayMetrics()
                // Real metrics give the full display size, including areas the system bars cover.
                display.getRealMetrics(displayMetrics)

                val width = displayMetrics.widthPixels
                val height = displayMetrics.heightPixels

                val r3y4AspectRatio = 4.0 / 3.0
                val r16y9AspectRatio = 16.0 / 9.0
                // For example, 1080x2340 gives 2.167, which is 0.833 from 4/3 and 0.389 from 16/9,
                // so 16:9 is chosen. 1536x2048 gives 1.333, so 4:3 is chosen; a tie also picks 4:3
                // because of <=.
                val previewAspectRatio =  max(width, height).toDouble() / min(width, height)

                // Pick the best matching aspect ratio
                screenAspectRatio = if (abs(previewAspectRatio - r3y4AspectRatio) <= abs(previewAspectRatio - r16y9AspectRatio))
                    AspectRatio.RATIO_4_3
                else
                    AspectRatio.RATIO_16_9

                // Preview
                val preview = Preview.Builder()
                    .setTargetAspectRatio(screenAspectRatio)
                    .build()
                // Connects the preview output to the PreviewView held in the binding.
                preview.setSurfaceProvider(view.viewBinding.cameraPreview.surfaceProvider)

                val rotation = display.rotation // 1 and 3 = landscape
                // ROTATION_90 and ROTATION_270 mean landscape, so the width and height of the
                // analysis target are swapped.
                val previewSize = if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) LANDSCAPE_SIZE else PORTRAIT_SIZE

                view.imageAnalysisUseCase = ImageAnalysis.Builder()
                    .setTargetResolution(previewSize)
                    .setTargetRotation(rotation)
                    .build()

                // 2450x3266 is about 8MP
                val maxResolution = Size(2450, 3266)

                // Captures at the highest quality, capped at maxResolution, with the same aspect
                // ratio and rotation as the preview.
                view.imageCaptureUseCase = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setMaxResolution(maxResolution)
                    .setTargetRotation(rotation)
                    .setTargetAspectRatio(screenAspectRatio)
                    .build()

                // Each configure call creates a new file with a random UUID.
                val encryptedVideo = mediaStorageService.videoFile(UUID.randomUUID())
                view.frameSequenceEncoder = VideoFrameRecorder(encryptedVideo, previewSize.width, previewSize.height)

                val cameraSelector = getCameraSelector()

                // All three use cases are bound together in a single call.
                this.bindUseCases(
                    view,
                    lifecycleOwner,
                    cameraSelector,
                    listOf(
                        preview,
                        view.imageAnalysisUseCase,
                        view.imageCaptureUseCase
                    )
                )
            }
        }

        @SuppressLint("UnsafeOptInUsageError")
        fun processImage(
            view: DDYPreviewView,
            callback: (PhotoRecord) -> Unit,
            imageProxy: ImageProxy
        ) {
            // With no underlying image the proxy is still closed; ImageAnalysis does not deliver
            // the next frame until the current proxy is closed.
            val image = imageProxy.image ?: run {
                imageProxy.close()
                return
            }

            // The finally block closes the proxy whether the copy succeeds or throws, so the proxy
            // is already closed when writeFrame and the callback run.
            val photo = try {
                PhotoRecord.copyFrom(
                    image,
                    imageProxy.imageInfo.rotationDegrees,
                    view.context
                )
            } catch (e: Exception) {
                // A frame that cannot be copied is skipped
                return
            } finally {
                imageProxy.close()
            }
            // The recorder gets the frame before the callback does; both run on the analysis
            // thread.
            view.frameSequenceEncoder.writeFrame(photo)
            callback.invoke(photo)
        }

        private fun bindUseCases(
            view: DDYPreviewView,
            lifecycleOwner: LifecycleOwner,
            cameraSelector: CameraSelector,
            useCases: List<UseCase>
        ) {
            // The listener runs on the main executor because CameraX requires bindToLifecycle to
            // be called on the main thread.
            val future = ProcessCameraProvider.getInstance(view.context)
            future.addListener({
                bindUseCasesToLifecycle(
                    future,
                    lifecycleOwner,
                    cameraSelector,
                    useCases
                )
            }, ContextCompat.getMainExecutor(view.context))
        }

        private fun bindUseCasesToLifecycle(
            processCameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
            lifecycleOwner: LifecycleOwner,
            cameraSelector: CameraSelector,
            useCases: List<UseCase>
        ) {
            // The future has completed by the time the listener runs, so get() does not wait; it
            // throws if obtaining the provider failed.
            val processCameraProvider = processCameraProviderFuture.get()
            processCameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, *useCases.toTypedArray())
        }
    }

    init {
        // Inflation happens before the emulator check because that check needs backIcon from the
        // binding.
        inflateViewBinding(ViewBindingFactory(context, this))

        // Show the disabled placeholder instead of the live camera preview
        if (this.isInEditMode || ServicesInjector.lock.getInstance().deviceCapabilities.isEmulator()) {
            // In the layout editor or on an emulator the placeholder is shown, and previewEnabled
            // stays false, so configureUseCases binds nothing.
            viewBinding.backIcon.visibility = View.VISIBLE
            previewEnabled = false
        }
    }

    private fun inflateViewBinding(viewBindingFactory: () -> CameraPreviewBinding) {
        viewBindingHolder.binding = viewBindingFactory.invoke()
    }

    @SuppressLint("UnsafeOptInUsageError")
    internal fun startFrameAnalysis(callback: (PhotoRecord) -> Unit) {
        // The recorder starts before the analyzer is set, so the first written frame arrives after
        // start.
        frameSequenceEncoder.start(context)
        imageAnalysisUseCase.setAnalyzer(analysisExecutor) { imageProxy ->
            processImage(this, callback, imageProxy)
        }
    }

    /**
     * Stops handing frames to the analyzer; frames already queued are still delivered.
     */
    internal fun clearImageAnalyzer() {
        // Lets this run even when configureUseCases skipped setup.
        if (::imageAnalysisUseCase.isInitialized) {
            imageAnalysisUseCase.clearAnalyzer()
        }
    }

    /**
     * Ends the recording of the analysed frames. The callback gets the encoded recording on the
     * UI thread.
     */
    internal fun finish(callback: FrameBytesCallback) {
        // PreviewFrameCallback wraps this view together with the caller's callback before passing
        // it to the recorder's stop.
        frameSequenceEncoder.stop(PreviewFrameCallback(this, callback))
    }

    /**
     * Takes one high-resolution picture; the handler the factory gives receives it on the
     * background thread.
     */
    internal fun capture(handlerFactory: () -> (ImageProxy) -> Unit) {
        // Returns without capturing when the use cases were never configured.
        if (!::imageCaptureUseCase.isInitialized) return
        imageCaptureUseCase.takePicture(backgroundExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                // A new handler comes from the factory for every successful capture, and it runs
                // on the background executor.
                handlerFactory().invoke(image)
            }
        })
    }

    /**
     * The view is going away: no more frames are analysed.
     */
    internal fun release() {
        // The analyzer is cleared before shutdown so no new frames are submitted to the stopping
        // executor; shutdown still lets tasks already queued finish.
        clearImageAnalyzer()
        analysisExecutor.shutdown()
        backgroundExecutor.shutdown()
    }

    /**
     * Implemented as a function type so init can pass it straight to inflateViewBinding.
     */
    internal class ViewBindingFactory(
        private val context: Context,
        private val view: DDYPreviewView
    ) : () -> CameraPreviewBinding {
        override fun invoke(): CameraPreviewBinding {
            // Inflate view in the current view
            LayoutInflater.from(context).inflate(R.layout.idk_preview_view, view)

            // viewId always holds the ID looked up last, so the exception below names the child
            // that was not found.
            var viewId = R.id.preview_disabled
            val previewDisabled: DDYFontIconTextView? = ViewBindings.findChildViewById(view, viewId)
            if (previewDisabled != null) {
                viewId = R.id.previewView
                val previewView: PreviewView? = ViewBindings.findChildViewById(view, viewId)
                if (previewView != null) {
                    return CameraPreviewBinding(view, previewDisabled, previewView)
                }
            }
            // Reached when either the placeholder or the PreviewView is missing from the inflated
            // layout.
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(viewId)}")
        }
    }
}
