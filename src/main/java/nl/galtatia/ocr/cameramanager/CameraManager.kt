package nl.galtatia.ocr.cameramanager

import android.app.Activity
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.annotation.Keep
import java.io.IOException

/**
 * Runs the device camera (the legacy [Camera] API) for [nl.galtatia.ocr.mrzocrview.MRZOCRView]:
 * opens the back or front camera, shows its preview on the camera view and hands every preview
 * frame (NV21) to the [Callback] with its size and the rotation that makes it upright. The frame
 * buffers are reused: the callback gives each one back with [returnCallbackBuffer] once it has
 * copied it.
 */
@Keep
@Suppress("DEPRECATION")
class CameraManager(
    private val activity: Activity,
    private val cameraView: TextureView,
    private val overlayView: TextureView?,
    private val touchToFocusView: TextureView?,
    private var scaleMode: ScaleMode,
    private var touchToFocusEnabled: Boolean,
    private val callback: Callback,
    private var useFrontCamera: Boolean,
    private var ocrRotation: Int,
) : Camera.PreviewCallback {

    @Keep
    interface Callback {
        fun onError(e: Error)

        /**
         * @param data     the frame, NV21
         * @param width    the width of the frame
         * @param height   the height of the frame
         * @param rotation the clockwise rotation, in degrees, that makes the frame upright
         */
        fun onPreviewFrame(data: ByteArray, width: Int, height: Int, rotation: Int)
    }

    /**
     * How the preview fills the camera view: whole, with bars where the aspect ratios differ
     * ([ASPECT_FIT]), or filling the view and clipping the preview ([ASPECT_FILL]).
     */
    @Keep
    enum class ScaleMode {
        ASPECT_FIT,
        ASPECT_FILL,
    }

    @Keep
    enum class Error {
        /** The device has no camera facing the requested way. */
        CAMERA_NOT_FOUND,
        /** The camera is there but could not be opened (in use, or no permission). */
        CAMERA_UNAVAILABLE,
        /** The camera was opened but its preview could not be started. */
        PREVIEW_FAILED,
    }

    private var camera: Camera? = null
    private var cameraId = -1
    private var frameRotation = 0

    var previewWidth = 0
        private set
    var previewHeight = 0
        private set

    var isRunning = false
        private set

    var isTorchOn = false
        private set

    /**
     * The mean luma of the last preview frame, from 0 (black) to 1 (white).
     */
    @Volatile
    var brightness = 0.0f
        private set

    private var lastFocusArea: Rect? = null

    init {
        // The view keeps its own surface listener (it stops the scan when the surface goes); the
        // camera manager listens alongside it to show the preview once the surface is there.
        val viewListener = cameraView.surfaceTextureListener
        cameraView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                viewListener?.onSurfaceTextureAvailable(surface, width, height)
                attachPreview(surface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                viewListener?.onSurfaceTextureSizeChanged(surface, width, height)
                applyScaleMode()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean =
                viewListener?.onSurfaceTextureDestroyed(surface) ?: true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                viewListener?.onSurfaceTextureUpdated(surface)
            }
        }
        setTouchToFocusEnabled(touchToFocusEnabled)
    }

    val isUsingFrontCamera: Boolean
        get() = useFrontCamera

    val isDisplayPortrait: Boolean
        get() = activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    val isTorchAvailable: Boolean
        get() = camera?.parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true

    val focusMode: String?
        get() = camera?.parameters?.focusMode

    val supportedPictureSizes: List<Camera.Size>?
        get() = camera?.parameters?.supportedPictureSizes

    val supportedPreviewSizes: List<Camera.Size>?
        get() = camera?.parameters?.supportedPreviewSizes

    val supportedFocusModes: List<String>?
        get() = camera?.parameters?.supportedFocusModes

    fun isCameraPresent(camera: Int): Boolean = camera >= 0 && camera < Camera.getNumberOfCameras()

    fun useFrontCamera(useFrontCamera: Boolean) {
        if (this.useFrontCamera == useFrontCamera) {
            return
        }
        this.useFrontCamera = useFrontCamera
        if (isRunning) {
            stop()
            start()
        }
    }

    fun setScaleMode(scaleMode: ScaleMode) {
        this.scaleMode = scaleMode
        applyScaleMode()
    }

    fun setOCRRotation(rotation: Int) {
        ocrRotation = rotation
    }

    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        this.touchToFocusEnabled = touchToFocusEnabled
        touchToFocusView?.setOnTouchListener(
            if (touchToFocusEnabled) {
                View.OnTouchListener { view, event ->
                    if (event.action == MotionEvent.ACTION_UP && view.width > 0 && view.height > 0) {
                        val half = minOf(view.width, view.height) / 10
                        val touched = Rect(event.x.toInt() - half, event.y.toInt() - half, event.x.toInt() + half, event.y.toInt() + half)
                        setupFocusAndMeteringArea(viewToFrame(touched, view.width, view.height))
                        view.performClick()
                    }
                    true
                }
            } else {
                null
            }
        )
    }

    fun setTorchOn(torchOn: Boolean) {
        val camera = camera ?: return
        if (!isTorchAvailable) {
            return
        }
        val parameters = camera.parameters
        parameters.flashMode = if (torchOn) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
        isTorchOn = torchOn
    }

    /**
     * Opens the camera and starts its preview; frames go to the callback from then on. Failures
     * are reported through [Callback.onError].
     */
    fun start() {
        if (isRunning) {
            return
        }
        val facing = if (useFrontCamera) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
            Camera.getCameraInfo(id, info)
            info.facing == facing
        } ?: -1
        if (cameraId < 0) {
            callback.onError(Error.CAMERA_NOT_FOUND)
            return
        }
        val camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            null
        }
        if (camera == null) {
            callback.onError(Error.CAMERA_UNAVAILABLE)
            return
        }
        this.camera = camera
        try {
            configure(camera, info)
            if (cameraView.isAvailable) {
                cameraView.surfaceTexture?.let { camera.setPreviewTexture(it) }
            }
            camera.startPreview()
        } catch (e: IOException) {
            release()
            callback.onError(Error.PREVIEW_FAILED)
            return
        } catch (e: RuntimeException) {
            release()
            callback.onError(Error.PREVIEW_FAILED)
            return
        }
        isRunning = true
        applyScaleMode()
    }

    /**
     * Synchronized with [setupFocusAndMeteringArea], which the OCR worker calls from its own thread,
     * so the camera is not released while its focus areas are being set.
     */
    @Synchronized
    fun stop() {
        if (!isRunning) {
            return
        }
        camera?.let {
            it.setPreviewCallbackWithBuffer(null)
            it.stopPreview()
        }
        release()
    }

    /**
     * Gives a frame buffer back to the camera after its frame has been copied.
     */
    fun returnCallbackBuffer(data: ByteArray) {
        camera?.addCallbackBuffer(data)
    }

    /**
     * Focus and metering on an area of the frame (frame coordinates, e.g. the box of the MRZ).
     */
    @Synchronized
    fun setupFocusAndMeteringArea(rect: Rect) {
        val camera = camera ?: return
        if (previewWidth == 0 || previewHeight == 0 || rect.isEmpty || rect == lastFocusArea) {
            return
        }
        lastFocusArea = Rect(rect)
        val area = Rect(
            (rect.left * 2000 / previewWidth - 1000).coerceIn(-1000, 1000),
            (rect.top * 2000 / previewHeight - 1000).coerceIn(-1000, 1000),
            (rect.right * 2000 / previewWidth - 1000).coerceIn(-1000, 1000),
            (rect.bottom * 2000 / previewHeight - 1000).coerceIn(-1000, 1000),
        )
        if (area.isEmpty) {
            return
        }
        try {
            val parameters = camera.parameters
            val areas = listOf(Camera.Area(area, 1000))
            if (parameters.maxNumFocusAreas > 0) {
                parameters.focusAreas = areas
            }
            if (parameters.maxNumMeteringAreas > 0) {
                parameters.meteringAreas = areas
            }
            camera.parameters = parameters
        } catch (e: RuntimeException) {
            // a camera that refuses the areas keeps focusing and metering as it did
        }
    }

    /**
     * Focus and metering on the part of the frame that the given views cover on the screen.
     */
    fun setupFocusAndMeteringAreas(views: Array<View?>?) {
        if (views == null || cameraView.width == 0 || cameraView.height == 0) {
            return
        }
        val cameraViewLocation = IntArray(2)
        cameraView.getLocationOnScreen(cameraViewLocation)
        val covered = Rect()
        val location = IntArray(2)
        for (view in views) {
            if (view == null || view.visibility != View.VISIBLE) {
                continue
            }
            view.getLocationOnScreen(location)
            val left = location[0] - cameraViewLocation[0]
            val top = location[1] - cameraViewLocation[1]
            covered.union(left, top, left + view.width, top + view.height)
        }
        if (covered.isEmpty) {
            return
        }
        setupFocusAndMeteringArea(viewToFrame(covered, cameraView.width, cameraView.height))
    }

    /**
     * Maps an area of a view over the preview to the frame: the preview is shown scaled as the
     * scale mode says, mirrored for the front camera and turned by the frame rotation, so the
     * area is scaled, mirrored and turned back.
     */
    private fun viewToFrame(area: Rect, viewWidth: Int, viewHeight: Int): Rect {
        val (shownWidth, shownHeight, scale) = shownPreview(viewWidth.toFloat(), viewHeight.toFloat())
        val offsetX = (viewWidth - shownWidth * scale) / 2
        val offsetY = (viewHeight - shownHeight * scale) / 2
        val shownLeft = (area.left - offsetX) / (shownWidth * scale)
        val shownRight = (area.right - offsetX) / (shownWidth * scale)
        val left = if (useFrontCamera) 1 - shownRight else shownLeft
        val top = (area.top - offsetY) / (shownHeight * scale)
        val right = if (useFrontCamera) 1 - shownLeft else shownRight
        val bottom = (area.bottom - offsetY) / (shownHeight * scale)
        val (frameLeft, frameTop, frameRight, frameBottom) = when (frameRotation) {
            90 -> listOf(top, 1 - right, bottom, 1 - left)
            180 -> listOf(1 - right, 1 - bottom, 1 - left, 1 - top)
            270 -> listOf(1 - bottom, left, 1 - top, right)
            else -> listOf(left, top, right, bottom)
        }
        return Rect(
            (frameLeft * previewWidth).toInt(),
            (frameTop * previewHeight).toInt(),
            (frameRight * previewWidth).toInt(),
            (frameBottom * previewHeight).toInt(),
        )
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null || !isRunning) {
            return
        }
        brightness = meanLuma(data)
        callback.onPreviewFrame(data, previewWidth, previewHeight, frameRotation)
    }

    private fun configure(camera: Camera, info: Camera.CameraInfo) {
        val parameters = camera.parameters
        // The largest preview of at most full HD: enough for the MRZ characters, small enough to
        // process each frame.
        val size = parameters.supportedPreviewSizes
            ?.filter { it.width * it.height <= MAX_PREVIEW_PIXELS }
            ?.maxByOrNull { it.width * it.height }
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height)
        }
        parameters.previewFormat = ImageFormat.NV21
        val focusModes = parameters.supportedFocusModes.orEmpty()
        when {
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE in focusModes ->
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            Camera.Parameters.FOCUS_MODE_AUTO in focusModes ->
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
        camera.parameters = parameters
        val previewSize = camera.parameters.previewSize
        previewWidth = previewSize.width
        previewHeight = previewSize.height

        val displayDegrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            frameRotation = (info.orientation + displayDegrees) % 360
            camera.setDisplayOrientation((360 - frameRotation) % 360)
        } else {
            frameRotation = (info.orientation - displayDegrees + 360) % 360
            camera.setDisplayOrientation(frameRotation)
        }

        val bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
        repeat(CALLBACK_BUFFERS) { camera.addCallbackBuffer(ByteArray(bufferSize)) }
        camera.setPreviewCallbackWithBuffer(this)
        lastFocusArea = null
    }

    private fun attachPreview(surface: SurfaceTexture) {
        val camera = camera ?: return
        try {
            camera.setPreviewTexture(surface)
        } catch (e: IOException) {
            callback.onError(Error.PREVIEW_FAILED)
        }
        applyScaleMode()
    }

    /**
     * The preview's sides as the display shows it (turned by the frame rotation) and the factor
     * the scale mode scales it by on a view of the given size.
     */
    private fun shownPreview(viewWidth: Float, viewHeight: Float): Triple<Float, Float, Float> {
        val turned = frameRotation % 180 != 0
        val shownWidth = if (turned) previewHeight.toFloat() else previewWidth.toFloat()
        val shownHeight = if (turned) previewWidth.toFloat() else previewHeight.toFloat()
        val scale = when (scaleMode) {
            ScaleMode.ASPECT_FIT -> minOf(viewWidth / shownWidth, viewHeight / shownHeight)
            ScaleMode.ASPECT_FILL -> maxOf(viewWidth / shownWidth, viewHeight / shownHeight)
        }
        return Triple(shownWidth, shownHeight, scale)
    }

    /**
     * Scales the preview on the camera view as the scale mode says; the preview is turned as the
     * display shows it, so a portrait display swaps its sides.
     */
    private fun applyScaleMode() {
        val viewWidth = cameraView.width.toFloat()
        val viewHeight = cameraView.height.toFloat()
        if (previewWidth == 0 || previewHeight == 0 || viewWidth == 0f || viewHeight == 0f) {
            return
        }
        val (shownWidth, shownHeight, scale) = shownPreview(viewWidth, viewHeight)
        // The TextureView stretches the preview over the whole view; undo that, then scale.
        val matrix = Matrix()
        matrix.setScale(
            shownWidth * scale / viewWidth,
            shownHeight * scale / viewHeight,
            viewWidth / 2,
            viewHeight / 2,
        )
        cameraView.setTransform(matrix)
        overlayView?.setTransform(matrix)
    }

    private fun meanLuma(data: ByteArray): Float {
        val lumaSize = minOf(previewWidth * previewHeight, data.size)
        if (lumaSize <= 0) {
            return 0.0f
        }
        var sum = 0L
        var count = 0
        var i = 0
        while (i < lumaSize) {
            sum += data[i].toInt() and 0xFF
            count++
            i += LUMA_SAMPLE_STEP
        }
        return sum / (count * 255.0f)
    }

    private fun release() {
        if (isTorchOn) {
            isTorchOn = false
        }
        camera?.release()
        camera = null
        isRunning = false
    }

    companion object {
        private const val MAX_PREVIEW_PIXELS = 1920 * 1080
        private const val CALLBACK_BUFFERS = 3
        private const val LUMA_SAMPLE_STEP = 16
    }
}
