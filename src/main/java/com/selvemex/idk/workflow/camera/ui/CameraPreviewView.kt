package com.selvemex.idk.workflow.camera.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.renderscript.RenderScript
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.idk.internal.BindingHolder
import com.selvemex.idk.internal.CameraPreviewBinding
import com.selvemex.idk.internal.CapturedImage
import com.selvemex.idk.internal.Logger2
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.fadeIn
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A camera preview view backed by CameraX.
 */
@SuppressLint("RestrictedApi")
internal class CameraPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Tells which usecase(s) should be activated on initialization
     */
    enum class PictureUseCase {
        PICTURE_ANALYSIS,
        PICTURE_CAPTURE,
    }

    /**
     * Holds analysis state of the most recent frame.
     */
    private class AnalysisState {
        var latestFrame: CapturedImage? = null
        var onFrameReady: (() -> Unit)? = null
    }

    private val bindingHolder =
        BindingHolder<CameraPreviewBinding>()

    // Both these can be null if deemed this way by the `initialise` function
    var imageCapture: ImageCapture? = null
        private set

    var imageAnalysis: ImageAnalysis? = null
        private set

    private val analysisState = AnalysisState()
    internal val analysisExecutor = Executors.newCachedThreadPool()

    internal val renderScript: RenderScript = RenderScript.create(context)
    private val cameraFacing: Int

    /**
     * False when the camera cannot be used (layout editor or unsupported device).
     */
    private var cameraAvailable = true

    internal var initialized: Boolean = false

    init {
        initViewBinding {
            CameraPreviewBinding.inflate(LayoutInflater.from(context), this)
        }

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.idk_CameraPreviewView,
            defStyleAttr,
            0
        )

        cameraFacing = typedArray.getInt(
            R.styleable.idk_CameraPreviewView_idk_cameraFacing,
            CameraSelector.LENS_FACING_BACK
        )
        // The attribute values are read before the typed array is recycled.
        typedArray.recycle()

        if (isInEditMode || ServicesInjector.lock.getInstance().deviceCapabilities.isEmulator()) {
            // The camera cannot be used in the layout editor or on unsupported devices,
            // so the disabled indicator is shown instead of the preview.
            cameraAvailable = false
            binding.backIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Creates the view binding with the given factory and stores it.
     */
    fun initViewBinding(viewBindingFactory: () -> ViewBinding) {
        bindingHolder.binding = viewBindingFactory() as CameraPreviewBinding
    }

    var viewBinding: ViewBinding
        get() = binding
        set(value) { binding = value as CameraPreviewBinding }

    private var binding: CameraPreviewBinding
        get() = bindingHolder.getBinding()
        set(value) { bindingHolder.binding = value }

    fun initialise(
        display: Display,
        lifecycleOwner: BaseViewModelFragment<*>,
        onInitialisationError: (Exception) -> Unit,
        vararg pictureUseCases: PictureUseCase
    ) {
        // Repeated calls do nothing, so the use cases are built and bound at most once per view.
        if (initialized || !cameraAvailable) {
            // Already initialised or no camera available
            return
        }

        val rotation = display.rotation
        // Real metrics give the full display size, including system bars, so the ratio matches the
        // physical screen.
        val metrics = DisplayMetrics().let { display.getRealMetrics(it); it }
        val screenAspectRatio = aspectRatio(
            width = metrics.widthPixels,
            height = metrics.heightPixels
        )

        // Only the requested use cases are created. The others stay null and are left out when
        // binding.
        pictureUseCases.forEach {
            when (it) {
                PictureUseCase.PICTURE_ANALYSIS -> {
                    imageAnalysis = ImageAnalysis.Builder()
                        .setTargetRotation(rotation)
                        .setTargetAspectRatio(screenAspectRatio)
                        .build()
                }
                PictureUseCase.PICTURE_CAPTURE -> {
                    // Capture resolution is capped at 2450x3266 and uses the same aspect ratio as
                    // the preview.
                    imageCapture = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                        .setMaxResolution(Size(2450,3266))
                        .setTargetAspectRatio(screenAspectRatio)
                        .setTargetRotation(rotation)
                        .build()
                }
            }
        }

        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            {
                // This runs on the main thread once the provider future has completed, so get()
                // inside bindUseCases returns without waiting.
                bindUseCases(cameraProviderFuture, lifecycleOwner, this, screenAspectRatio, onInitialisationError)
            },
            ContextCompat.getMainExecutor(context)
        )

        // Frames are analysed on analysisExecutor, not the main thread. Each frame is handed to
        // deliverImage.
        imageAnalysis?.setAnalyzer(analysisExecutor) { imageProxy -> deliverImage(imageProxy) }
        initialized = true
    }

    /**
     * Picks the CameraX aspect ratio (4:3 or 16:9) closest to the given screen dimensions.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // The ratio is always at least 1, so orientation does not matter. For example, 1080x2340
        // gives 2.17, which is 0.83 from 4:3 and 0.39 from 16:9, so 16:9 is chosen. A tie goes to
        // 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Fades the view in shortly after this call.
     */
    fun startFadeIn() {
        // Waits 300 ms, then fades in over 300 ms.
        postDelayed({ fadeIn(duration = 300L) }, 300L)
    }

    private fun enableFocusOnTap(camera: Camera) {
        setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                // Returning true on ACTION_DOWN is needed for this listener to receive the
                // matching ACTION_UP.
                MotionEvent.ACTION_DOWN -> true
                MotionEvent.ACTION_UP -> {
                    // The tap is still reported as a click for accessibility.
                    performClick()

                    // Metering point factory covering this view's surface
                    val factory = SurfaceOrientedMeteringPointFactory(width.toFloat(), height.toFloat())

                    // Create a MeteringPoint from the tap coordinates
                    val point = factory.createPoint(motionEvent.x, motionEvent.y)

                    // Create an autofocus MeteringAction from the MeteringPoint,
                    // cancelled automatically after 5 seconds
                    val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                        .setAutoCancelDuration(5, TimeUnit.SECONDS).build()

                    // Trigger the focus and metering. The method returns a ListenableFuture since the operation
                    // is asynchronous.
                    try {
                        // The returned future is not observed. Only exceptions thrown
                        // synchronously reach the catch below.
                        camera.cameraControl.startFocusAndMetering(action)
                    }
                    catch (e: Exception) {
                        Logger2.logDebug(
                            camera.javaClass.simpleName,
                            "Error occurred while trying to focus camera: ${Log.getStackTraceString(e)}")
                    }
                    true
                }
                else -> false
            }
        }
    }

    val cameraSelector: CameraSelector
        get() =
            CameraSelector.Builder().requireLensFacing(cameraFacing).build()


    val pictureAnalysisFlow: Flow<CapturedImage>
        get() {
            // Throws IllegalStateException when initialise was called without PICTURE_ANALYSIS.
            imageAnalysis ?: error("You must call `initialize` with the analysis usecase before using the flow functionality")

            return callbackFlow {
                // Assigning here replaces any earlier collector's callback, so only the most
                // recently created flow receives frames.
                analysisState.onFrameReady = {
                    analysisState.latestFrame?.let {
                        // Sending happens in a new coroutine, so the analysis thread that invoked
                        // the callback is not suspended.
                        launch { send(it) }
                    }
                }

                // If latestFrame is null, onFrameReady will serve us with the latest frame
                // if it's not null, we still need to do this, because
                // it might a be a bit outdated. We also need to close it
                // or else it will block the ImageAnalysis thread
                analysisState.latestFrame?.close()
                awaitClose { }
            }
        }

    /**
     * Takes one picture with the capture use case and emits it, cropped to this view's aspect
     * ratio, then completes. A failed capture ends the flow with its exception.
     */
    fun captureFlow(): Flow<Bitmap> {
        // Throws IllegalStateException when initialise was called without PICTURE_CAPTURE.
        val capture = imageCapture ?: error("You must call `initialize` with the capture usecase before taking a picture")

        return callbackFlow {
            capture.takePicture(analysisExecutor, object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    val capturedImage = CapturedImage(image, renderScript)
                    val bitmap = this@CameraPreviewView.cropToAspect(capturedImage.bitmap)
                    capturedImage.close()
                    bitmap?.let { trySend(it) }
                    close()
                }

                override fun onError(exception: ImageCaptureException) {
                    close(exception)
                }
            })
            awaitClose { }
        }
    }

    /**
     * Stores the analysed frame as the latest one and notifies a waiting flow collector.
     */
    private fun deliverImage(imageProxy: ImageProxy) {
        analysisState.let {
            // Runs on an analysisExecutor thread. Each frame replaces the previous latestFrame.
            it.latestFrame = CapturedImage(imageProxy, renderScript)
            it.onFrameReady?.invoke()
        }
    }

    companion object {
        fun bindUseCases(
            cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
            lifecycleOwner: LifecycleOwner,
            cameraPreview: CameraPreviewView,
            aspectRatio: Int,
            onInitialisationError: (Exception) -> Unit
        ) {
            try {
                // Used to bind the lifecycle of cameras to the
                // lifecycle owner
                val cameraProvider = cameraProviderFuture.get()

                val cameraSelector = cameraPreview.cameraSelector

                // Preview
                val preview = Preview.Builder()
                    .setTargetAspectRatio(aspectRatio)
                    .build()
                // The preview surface is attached before binding, so frames go to previewView as
                // soon as the camera starts.
                preview.setSurfaceProvider(cameraPreview.binding.cameraPreview.surfaceProvider)

                // Analysis and capture may be null, depending on which use cases were requested.
                // Nulls are filtered out at bind time.
                val useCases = arrayOf(preview, cameraPreview.imageAnalysis, cameraPreview.imageCapture)

                // Bind use cases to camera
                val camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    *useCases.filterNotNull().toTypedArray()
                )

                cameraPreview.enableFocusOnTap(camera)
            } catch (exc: Exception) {
                // Any failure while starting, selecting or binding the camera is reported to the caller
                // instead of being thrown.
                onInitialisationError(exc)
            }
        }

        /**
         * Returns a bitmap that is cropped to the exact aspect ratio of this CameraPreviewView.
         */
        fun CameraPreviewView.cropToAspect(bitmap: Bitmap?): Bitmap? {
            if (bitmap == null) return null

            // Target height-to-width ratio taken from this view's on-screen size. The bitmap is
            // trimmed on one axis to match it, keeping its centre.
            val previewAspect = height.toFloat() / width

            // For example, a 1080x1920 view gives 1.78. For a 3000x4000 bitmap, the matching
            // height would be 5333 and the matching width 2250.
            val newBitmapHeight = bitmap.width * previewAspect
            val newBitmapWidth = bitmap.height / previewAspect

            val (toCropWidth, toCropHeight) =
                when {
                    // In that example, 2250 < 3000, so the width is cropped to 2250 at x offset
                    // 375, and the full height of 4000 is kept.
                    newBitmapWidth < bitmap.width -> newBitmapWidth.toInt() to bitmap.height
                    newBitmapHeight < bitmap.height -> bitmap.width to newBitmapHeight.toInt()
                    else -> bitmap.width to bitmap.height
                }

            // When no axis needs trimming, the same bitmap instance is returned rather than a
            // copy.
            return if (toCropHeight != bitmap.height || toCropWidth != bitmap.width) {
                Bitmap.createBitmap(
                    bitmap,
                    (bitmap.width - toCropWidth) / 2,
                    (bitmap.height - toCropHeight) / 2,
                    toCropWidth,
                    toCropHeight
                )
            } else {
                // If the crop is not changing the dimensions, return the original Bitmap.
                bitmap
            }
        }
    }
}
