package nl.galtatia.ocr.mrzocrview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.os.Parcelable
import android.renderscript.RSRuntimeException
import android.util.AttributeSet
import android.util.Pair
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import analytics.OcrConfigLogger
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.Keep
import androidx.annotation.NonNull
import app.codec.ScanUtils
import java.util.ArrayList
import java.util.logging.Level
import nl.galtatia.logging.data.Dimension2
import nl.galtatia.logging.data.MrzOcrResult
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRZOCR
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.cameramanager.CameraManager
import nl.galtatia.ocr.engine.OCREngine
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data

/**
 * The main view that performs the OCR and shows the camera preview
 *
 *
 * This needs a permission to CAMERA to succeed
 *
 *
 * Results are passed to your listener ([OCRListener.onOCRResult]) once they pass the
 * [CorrectnessCriterion] set with [.setCorrectnessCriterion].
 * By default a [DefaultCorrectnessCriterion] is used.
 */
@Keep
class MRZOCRView : FrameLayout, CameraManager.Callback, TextureView.SurfaceTextureListener {
    /**
     * Interface you need to implement to receive the result of the OCR
     */
    @Keep
    interface OCRListener {
        /**
         * This will be called when OCR data is deemed correct. What is deemed correct depends on
         * the [CorrectnessCriterion] in use.
         * An example criterion is [DefaultCorrectnessCriterion].
         *
         * @param result the result of the OCR
         */
        fun onOCRResult(result: OCRResult)

        /**
         * When MRZ moves in or out of the view, this function will be called. The parameter will indicate in or out.
         *
         * @param mrzVisible true if it is in the view, false otherwise
         */
        fun mrzVisible(mrzVisible: Boolean)

        fun onCameraError(e: CameraManager.Error)
    }

    // region OCR data
    @Volatile
    private var active = false
    private var cameraManager: CameraManager? = null

    private var allowedSizesChanged = false
    private var diligenceChanged = false
    private var frameRate = 0f // how many frames per second are processed by the OCR engine

    private var isNewFrameAvailable = false
    private var lastCameraFrame: ByteArray? = null

    @IntRange(from = 0)
    private var lastOCRFrameHeight = 0

    @IntRange(from = 0)
    private var lastOCRFrameRotation = 0

    @IntRange(from = 0)
    private var lastOCRFrameWidth = 0

    private var lastRotation = 0
    private val ocrLock = Object()

    private var ocrThread: Thread? = null
    private var overlayView: TextureView? = null

    //endregion
    //region Camera variables
    private var touchToFocusView: TextureView? = null

    //endregion
    private var analyticsLogger: OcrConfigLogger? = null
    @Volatile
    private var destroying = false
    private var ocrFrame: ByteArray? = null

    @IntRange(from = 0)
    private var ocrFrameHeight = 0

    @IntRange(from = 0)
    private var ocrFrameRotation = 0

    @IntRange(from = 0)
    private var ocrFrameWidth = 0

    private var listener: OCRListener? = null
    @Deprecated("")
    @get:JvmName("getMRZBitmap")
    var mrzBitmap: Bitmap? = null
        private set
    internal var hasUnsentAnalyticsData = false
    private var mrzVisible = false
    private var readIDSession: ReadIDSession? = null

    fun setReadIDSession(readIDSession: ReadIDSession?) {
        this.readIDSession = readIDSession
    }

    fun getListener(): OCRListener? {
        return listener
    }

    fun setListener(listener: OCRListener?) {
        this.listener = listener
    }

    private var useFrontCamera = false

    /**
     * If true, the front camera will be used
     *
     * @param useFrontCameraRequest if true the front camera will be used
     */
    fun useFrontCamera(useFrontCameraRequest: Boolean) {
        useFrontCamera = useFrontCameraRequest
        cameraManager?.useFrontCamera(useFrontCameraRequest)
    }

    /**
     * Get the camera state
     *
     * @return true if the front camera is in use, false otherwise
     */
    val isUsingFrontCamera: Boolean
        get() = cameraManager?.isUsingFrontCamera ?: false

    /**
     * Get the preview width
     *
     * @return the preview width
     */
    val previewWidth: Int
        get() = cameraManager?.previewWidth ?: 0

    /**
     * Get the preview height
     *
     * @return the preview height
     */
    val previewHeight: Int
        get() = cameraManager?.previewHeight ?: 0

    /**
     * Checks if the torch is present
     *
     * @return true if torch is present in the camera
     */
    val isTorchAvailable: Boolean
        get() = cameraManager?.isTorchAvailable ?: false

    /**
     * Determine if the torch is on
     *
     * @return true if torch is on, false otherwise
     */
    val isTorchOn: Boolean
        get() = cameraManager?.isTorchOn ?: false

    /**
     * Get the brightness value of the current camera preview frame
     *
     * @return the brightness value
     */
    val brightness: Float
        get() = cameraManager?.brightness ?: 0.0f

    private var scaleMode: CameraManager.ScaleMode = CameraManager.ScaleMode.ASPECT_FIT

    fun getScaleMode(): CameraManager.ScaleMode {
        return scaleMode
    }

    /**
     * The scale mode to use with the camera preview. You can use [CameraManager.ScaleMode.ASPECT_FIT]
     * to avoid any clipping (at the cost of possibly coloring the background). This is the default.
     *
     * @param scaleMode the mode to use
     */
    fun setScaleMode(scaleMode: CameraManager.ScaleMode) {
        this.scaleMode = scaleMode
        // This requires a CameraManager, which exists only when the view was created with an
        // Activity context.
        cameraManager!!.setScaleMode(scaleMode)
    }

    /**
     * This is a list containing allowed scale sizes which are passed to the OCR engine
     */
    private var allowedSizes: List<Pair<Int, Int>>? = OCREngine.getDefaultAllowedSizes()

    fun getAllowedSizes(): List<Pair<Int, Int>>? {
        return allowedSizes
    }

    /**
     * Size array to use. Allowed sizes depend on your target MRZ. So make sure you know exactly
     * which allowed sizes you need, else set nothing to accept the defaults.
     *
     * @param allowedSizes the allowed sizes for scaling MRZ images
     * @see OCREngine.getDefaultAllowedSizes
     */
    fun setAllowedSizes(allowedSizes: List<Pair<Int, Int>>?) {
        this.allowedSizes = allowedSizes
        // The flag is set under ocrLock, and the worker applies the new sizes to the engine before
        // processing its next frame.
        synchronized(ocrLock) {
            allowedSizesChanged = true
        }
    }

    /**
     * How much correction must be done on the string before an OCR result is considered
     * to be 'correct'. Default is [OCREngine.Diligence.MEDIUM].
     */
    private var diligence = OCREngine.Diligence.MEDIUM

    fun getDiligence(): OCREngine.Diligence {
        return diligence
    }

    /**
     * How much correction must be done on the string before an OCR result is considered
     * to be 'correct'.
     *
     * @param diligence a value of the diligence enum
     * @see OCREngine.Diligence
     */
    fun setDiligence(diligence: OCREngine.Diligence) {
        this.diligence = diligence
        // The flag is set under ocrLock, and the worker applies the new diligence to the engine
        // before processing its next frame.
        synchronized(ocrLock) {
            diligenceChanged = true
        }
    }
    //region Overlay configuration
    /**
     * If true, clearly show where a string was read on the screen. A red square around each **letter** will appear
     */
    private var showBoxes = false

    fun isShowBoxesEnabled(): Boolean {
        return showBoxes
    }

    fun showBoxes(showBoxes: Boolean) {
        this.showBoxes = showBoxes
    }

    /**
     * The color to use when *showBoxes* is enabled
     */
    @get:ColorInt
    @setparam:ColorInt
    var boxColor = Color.RED

    /**
     * If true, clearly show where a string was read on the screen. A box around the **MRZ** will appear
     */
    private var showOverallBox = true

    fun isShowOverallBoxEnabled(): Boolean {
        return showOverallBox
    }

    fun showOverallBox(showOverallBox: Boolean) {
        this.showOverallBox = showOverallBox
    }

    /**
     * Color to draw the MRZ box drawn when showOverallBox is true
     */
    @get:ColorInt
    @setparam:ColorInt
    var overallBoxColor = Color.BLUE

    /**
     * If true, clearly show what has been read on the screen. By default these characters appear in green color
     */
    private var showLetters = true

    fun isShowLettersEnabled(): Boolean {
        return showLetters
    }

    fun showLetters(showLetters: Boolean) {
        this.showLetters = showLetters
    }

    /**
     * The color to use when *showLetters* is enabled
     */
    @get:ColorInt
    @setparam:ColorInt
    var letterColor = Color.GREEN
    private val focusMeteringAreaRect = Rect()

    /**
     * Set a correctness criterion. Used to check if the OCR implementation has returned an
     * MRZ that is good enough to be considered a real MRZ given the parameters.
     *
     * @param correctnessCriterion the criterium to use. Can be <tt>null</tt> to not check correctness. You'll probably not want to do this because you will read every MRZ, even if it
     * is wrong.
     */
    var correctnessCriterion: CorrectnessCriterion? = DefaultCorrectnessCriterion()

    /**
     * Views whose area is used for focus and metering while no MRZ is seen.
     */
    var focusAndMeteringViews: Array<View?>? = null
    private var sinceSeenLettersStartTime: Long = 0
    private var totalStartTime: Long = 0
    //endregion
    private val allDataFactory: AllDataFactory = AllDataFactory()

    val isDisplayPortrait: Boolean
        get() = cameraManager?.isDisplayPortrait ?: true

    /**
     * Sets the torch on or off
     *
     * @param torchOn on if true, off if false
     */
    fun setTorchOn(torchOn: Boolean) {
        cameraManager?.setTorchOn(torchOn)
    }

    private var touchToFocusEnabled = false

    fun isTouchToFocusEnabled(): Boolean {
        return touchToFocusEnabled
    }

    /**
     * If true this component will detect when a user touches the screen and automatically set the focus and
     * metering area so it makes sense. This is preferred when using the device by hand.
     *
     *
     * Default is off
     *
     * @param touchToFocusEnabled if true on, if false off
     */
    fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        this.touchToFocusEnabled = touchToFocusEnabled
        // This requires a CameraManager, which exists only when the view was created with an
        // Activity context.
        cameraManager!!.setTouchToFocusEnabled(touchToFocusEnabled)
    }

    private var rotation = 0

    /**
     * Get the OCR rotation in degrees. Default is 0.
     *
     * @return the rotation in degrees
     */
    fun getOCRRotation(): Int {
        return rotation
    }

    /**
     * Set the OCR rotation in degrees
     *
     * @param rotation the rotation in degrees
     */
    fun setRotation(rotation: Int) {
        this.rotation = rotation
        // This requires a CameraManager, which exists only when the view was created with an
        // Activity context.
        cameraManager!!.setOCRRotation(rotation)
    }

    /**
     * Get the focus mode of the current camera
     *
     * @return focus mode or null if camera not found
     */
    val focusMode: String?
        get() = cameraManager?.focusMode

    /**
     * Checks if given camera ID is present
     *
     * @param camera the camera ID to check
     * @return true if present, false otherwise
     */
    fun isCameraPresent(camera: Int): Boolean {
        return cameraManager?.isCameraPresent(camera) ?: false
    }

    /**
     * Get the supported picture sizes of the active camera
     *
     * @return the sizes or null when no camera is active
     */
    val supportedPictureSizes: List<Camera.Size>?
        get() = cameraManager?.supportedPictureSizes

    /**
     * Get the supported preview sizes of the active camera
     *
     * @return the sizes or null when no camera is active
     */
    val supportedPreviewSizes: List<Camera.Size>?
        get() = cameraManager?.supportedPreviewSizes

    /**
     * Get the supported focus modes of the active camera
     *
     * @return the focus modes or null when no camera is active
     */
    val supportedFocusModes: List<String>?
        get() = cameraManager?.supportedFocusModes

    /**
     * Returns whether the scanner is started, this is determined if the *start* method has been called
     * and *stop* has not been called
     *
     * @return scanner started boolean, true if OCR has been started
     */
    val isStarted: Boolean
        get() = cameraManager?.isRunning == true && active

    /**
     * Releases the surface textures of the overlay views and drops the listener and correctness criterion
     */
    fun destroy() {
        try {
            // The NullPointerException catch covers a surfaceTexture that is null even though the
            // view reports it is available.
            if (overlayView != null && overlayView!!.isAvailable) {
                overlayView!!.surfaceTexture!!.release()
            }
        } catch (e: NullPointerException) {
        }
        try {
            if (touchToFocusView != null && touchToFocusView!!.isAvailable) {
                touchToFocusView!!.surfaceTexture!!.release()
            }
        } catch (e: NullPointerException) {
        }
        // After destroy() no callbacks are delivered. Because correctnessCriterion is now null, a
        // later start would accept every result unless a criterion is set again.
        listener = null
        correctnessCriterion = null
    }

    //region Constructors
    constructor(context: Context) : super(context) {
        init(context)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        // Attributes are read before init(), so the XML values for scale mode, touch-to-focus,
        // front camera and rotation are the ones passed to CameraManager.
        setCustomAttributes(attrs)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
        setCustomAttributes(attrs)
        init(context)
    }

    //endregion
    @NonNull
    private fun createAllowedSizesPairs(textArray: Array<CharSequence>): List<Pair<Int, Int>> {
        val splitSizes: MutableList<Pair<Int, Int>> = ArrayList(textArray.size)
        for (singleSize in textArray) {
            // An entry such as "400x100" becomes Pair(400, 100). "400x" and "400x100x2" do not
            // split into exactly two parts and are skipped. A non-numeric part such as "ax100"
            // makes toInt throw NumberFormatException.
            val size = singleSize.toString().split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // skip entries that are not in WIDTHxHEIGHT form
            if (size.size == ALLOWED_SIZES_SPLIT_SIZE) {
                val width = size[0].toInt()
                val height = size[1].toInt()
                splitSizes.add(Pair.create(width, height))
            }
        }
        return splitSizes
    }

    private fun init(context: Context) {
        // setup necessary surface
        val cameraView = TextureView(context)

        addView(cameraView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cameraView.surfaceTextureListener = this
        // surface for painting boxes
        overlayView = TextureView(context)
        overlayView!!.isOpaque = false
        overlayView!!.surfaceTextureListener = this

        // draw over the camera
        addView(
            overlayView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        touchToFocusView = TextureView(context)
        touchToFocusView!!.isOpaque = false
        addView(
            touchToFocusView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        // A CameraManager exists only when the context is an Activity. Otherwise it stays null:
        // the nullable getters return their defaults, and the setters that use !! throw.
        if (context is Activity) {
            cameraManager = CameraManager(
                context, cameraView, overlayView, touchToFocusView,
                scaleMode, touchToFocusEnabled, this,
                useFrontCamera, rotation
            )
        }
        totalStartTime = System.currentTimeMillis()
    }

    /**
     * Initialize some of the available properties from (xml) attributes
     *
     * @param attrs the attributes of the view, may be null
     */
    private fun setCustomAttributes(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val theme = context.theme
        // The indices used below must match the order of ScanUtils.scannerAttrs. The array is
        // recycled in finally even if a read throws.
        val typedArray = theme.obtainStyledAttributes(attrs, ScanUtils.scannerAttrs, 0, 0)
        try {
            // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException. The same
            // applies to the diligence ordinal.
            var scaleModeInt = typedArray.getInt(7, scaleMode.ordinal)
            scaleMode = CameraManager.ScaleMode.values()[scaleModeInt]
            val allowedSizes = typedArray.getTextArray(0)
            if (allowedSizes == null) {
                this.allowedSizes = OCREngine.getDefaultAllowedSizes()
            } else {
                this.allowedSizes = createAllowedSizesPairs(allowedSizes)
            }
            var diligenceInt = typedArray.getInt(3, diligence.ordinal)
            diligence = OCREngine.Diligence.values()[diligenceInt]
            showBoxes = typedArray.getBoolean(8, showBoxes)
            boxColor = typedArray.getColor(1, boxColor)
            showOverallBox = typedArray.getBoolean(10, showOverallBox)
            overallBoxColor = typedArray.getColor(5, overallBoxColor)
            showLetters = typedArray.getBoolean(9, showLetters)
            letterColor = typedArray.getColor(4, letterColor)
            val useDefaultCorrectnessCriterion = typedArray.getBoolean(2, true)
            // Setting the attribute to false removes the criterion, so every non-null result
            // reaches the listener.
            correctnessCriterion = if (useDefaultCorrectnessCriterion) {
                DefaultCorrectnessCriterion()
            } else {
                null
            }
            touchToFocusEnabled = typedArray.getBoolean(11, touchToFocusEnabled)
            useFrontCamera = typedArray.getBoolean(12, useFrontCamera)
            val configuredRotation = typedArray.getInteger(6, 0)
            // Only 90, 180 and 270 are accepted. Any other value, including negatives or 360,
            // becomes 0.
            rotation = if (configuredRotation == 90 || configuredRotation == 180 || configuredRotation == 270) {
                configuredRotation
            } else {
                0
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Stops the scanner when the view is detached from its window
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // destroying tells the worker to call destroy() once it has finished.
        destroying = true
        stop()
    }

    override fun onError(e: CameraManager.Error) {
        String.format("Got error: %s", e.toString())
        listener?.onCameraError(e)
    }

    /**
     * Gets a frame from the camera and (possibly) processes it
     *
     * @param data       the image frame from the camera
     * @param width      the width of the image
     * @param height     the height of the image
     * @param rotation   the rotation of the camera
     */
    override fun onPreviewFrame(data: ByteArray, width: Int, height: Int, rotation: Int) {
        // Both buffers are sized to the incoming frame. When the preview size changes, both are
        // reallocated together so that neither arraycopy (here and in the worker) runs past the
        // end of either array.
        // The copy and the geometry update happen under ocrLock, so the worker never copies a
        // half-written frame or pairs a frame with another frame's width, height or rotation.
        // notifyAll wakes a worker blocked in run().
        synchronized(ocrLock) {
            if (lastCameraFrame == null || lastCameraFrame!!.size != data.size) {
                // we have not yet initialized or need to reset to another size
                lastCameraFrame = ByteArray(data.size)
                ocrFrame = ByteArray(data.size)
            }
            // copy the frame for the OCR thread
            System.arraycopy(data, 0, lastCameraFrame, 0, data.size)

            // inform the OCR thread on the width/height
            ocrFrameWidth = width
            ocrFrameHeight = height
            ocrFrameRotation = rotation
            isNewFrameAvailable = true
            ocrLock.notifyAll()
        }
        // The preview buffer goes back to the camera only after its bytes have been copied. From
        // here on the camera may refill data, so it must not be read again.
        cameraManager!!.returnCallbackBuffer(data)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle written by onSaveInstanceState is unwrapped. It carries the front-camera
        // flag and the parent's state under "superState".
        if (state is Bundle) {
            useFrontCamera(state.getBoolean(STATE_CAMERA))
            super.onRestoreInstanceState(state.getParcelable<Parcelable>("superState"))
            return
        }
        super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putBoolean(STATE_CAMERA, useFrontCamera)
        return bundle
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Surface loss also stops scanning and schedules destroy(). Returning false tells
        // TextureView not to release the SurfaceTexture itself.
        destroying = true
        stop()
        return false
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    //region public methods/properties
    fun start(): Boolean {
        // Only one worker may exist. ocrThread is cleared only when the worker finishes, so
        // calling start() right after stop() can return false until that happens.
        if (ocrThread != null) {
            return false
        }
        val context = context ?: return false
        destroying = false
        cameraManager?.start()
        // Each start gets a fresh logger, which stop() drops again. Pending logs are sent at stop
        // only when hasUnsentAnalyticsData is set.
        val analyticsLogger = OcrConfigLogger(context, readIDSession)
        this.analyticsLogger = analyticsLogger
        hasUnsentAnalyticsData = false
        if (!active) {
            active = true
            ocrThread = Thread(OcrWorker(analyticsLogger)).also { it.start() }
        }
        val screenSize = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getSize(screenSize)

        val coreVersion = OCREngine.getCoreVersionName()
        val ocrVersion = OCREngine.getVersionName()

        analyticsLogger.logger?.let { logger ->
            analyticsLogger.ocrConfiguration?.let { ocrConfiguration ->
                val lib = ocrConfiguration.lib ?: Lib().also {
                    ocrConfiguration.lib = it
                }
                lib.coreVersion = coreVersion
                lib.ocrVersion = ocrVersion
                logger.log(lib)
            }
        }

        analyticsLogger.logOcrConfiguration(
            correctnessCriterion,
            getDiligence(),
            focusMode,
            getScaleMode(),
            getAllowedSizes()
        )

        val screenWidth = screenSize.x
        val screenHeight = screenSize.y
        analyticsLogger.logger?.let { logger ->
            analyticsLogger.ocrConfiguration?.let { ocrConfiguration ->
                val logMessage = logger.logMessage
                // An existing mrzocr entry in the log message is reused, so the screen resolution
                // is added to it rather than replacing it.
                val mrzOcrResult = logMessage.mrzocr ?: MrzOcrResult()
                mrzOcrResult.screenResolution = Dimension2(screenWidth, screenHeight)
                logger.log(mrzOcrResult)
                val mrzOCR = ocrConfiguration.mrzOCR ?: MRZOCR().also {
                    ocrConfiguration.mrzOCR = it
                }
                mrzOCR.screenResolution = Dimension().also {
                    it.width = screenWidth
                    it.height = screenHeight
                }
            }
        }

        return true
    }

    fun stop() {
        // active is cleared before notifyAll, so the woken worker sees false and leaves both loops
        // instead of waiting again.
        active = false
        cameraManager?.stop()

        // wake up the OCR thread so it can finish
        synchronized(ocrLock) { ocrLock.notifyAll() }
        if (hasUnsentAnalyticsData) {
            analyticsLogger?.sendPendingLogs()
        }
        hasUnsentAnalyticsData = false
        analyticsLogger = null
    }

    inner class OcrWorker(val analyticsLogger: OcrConfigLogger) : Runnable, OCREngine.RSErrorHandler {
        var ocrEngine: OCREngine? = null
        var frameCount = 0
        var frameWindowStart: Long = 0

        override fun onError(e: RSRuntimeException) {
            analyticsLogger.logger?.log(Level.WARNING, "Renderscript", e)
            analyticsLogger.sendPendingLogs()
        }

        override fun run() {
            while (active) {
                synchronized(ocrLock) {
                    // The loop re-checks its condition after every wake-up, so spurious wake-ups
                    // are harmless. It also ends the wait when stop() clears active, even if no
                    // new frame has arrived.
                    while (active && !isNewFrameAvailable) {
                        try {
                            ocrLock.wait()
                        } catch (ie: InterruptedException) {
                            // ignored
                        }
                    }
                    // The latest frame is copied into ocrFrame while the lock is still held.
                    // processFrame then works on that private copy outside the lock, and new
                    // preview frames can keep overwriting lastCameraFrame meanwhile.
                    if (lastCameraFrame != null && ocrFrame != null) {
                        // copy the frame, so the OCR can run while new frames arrive
                        System.arraycopy(
                            lastCameraFrame,
                            0, ocrFrame,
                            0, lastCameraFrame!!.size
                        )
                        isNewFrameAvailable = false
                    }
                }
                if (active) {
                    // need to check active here, because we might need to finish before doing heavy work
                    val mustConfigureOCREngine = ocrEngine == null
                            || lastOCRFrameWidth != ocrFrameWidth
                            || lastOCRFrameHeight != ocrFrameHeight
                            || lastOCRFrameRotation != ocrFrameRotation
                            || lastRotation != rotation
                    if (mustConfigureOCREngine) {
                        // These fields are read once into locals, so the engine is constructed
                        // from a single consistent set of values.
                        val ocrFrameWidth = ocrFrameWidth
                        val ocrFrameHeight = ocrFrameHeight
                        val ocrFrameRotation = ocrFrameRotation
                        val rotation = rotation
                        // The previous engine is released before its replacement is created, so
                        // two engines are never alive at the same time.
                        ocrEngine?.let {
                            it.release()
                            ocrEngine = null
                        }
                        ocrEngine = OCREngine(
                            context,
                            ocrFrameWidth,
                            ocrFrameHeight,
                            ocrFrameRotation,
                            rotation,
                            allowedSizes,
                            diligence
                        ).apply {
                            // RenderScript errors from the engine reach this worker, which logs
                            // them and sends the pending logs right away.
                            setRSErrorHandler(this@OcrWorker)
                        }
                        lastOCRFrameWidth = ocrFrameWidth
                        lastOCRFrameHeight = ocrFrameHeight
                        lastOCRFrameRotation = ocrFrameRotation
                        lastRotation = rotation
                    }
                    // Changes from setAllowedSizes or setDiligence are pushed into the existing
                    // engine without rebuilding it. A freshly built engine already received the
                    // current values, and the flag is still cleared here.
                    if (allowedSizesChanged) {
                        allowedSizesChanged = false
                        ocrEngine!!.setAllowedSizes(allowedSizes)
                    }
                    if (diligenceChanged) {
                        diligenceChanged = false
                        ocrEngine!!.setDiligence(diligence)
                    }
                    ocrFrame?.let {
                        val result = ocrEngine!!.processFrame(it)

                        // setup visual component
                        ocrEngine!!.run {
                            drawOverlayOn(
                                overlayView, showBoxes, boxColor, showOverallBox,
                                overallBoxColor, showLetters, letterColor
                            )
                        }
                        val sawMRZ = ocrEngine!!.hasSeenMRZ()
                        // A value of 0 means no MRZ has been seen yet. The first sighting stores
                        // its time, and later sightings leave it unchanged.
                        if (sawMRZ && sinceSeenLettersStartTime == 0L) {
                            sinceSeenLettersStartTime = System.currentTimeMillis()
                        }

                        // raise the mrzVisibility if needed
                        if (sawMRZ != mrzVisible) {
                            mrzVisible = sawMRZ
                            if (listener != null) {
                                // The listener is checked again inside the posted runnable because
                                // destroy() may clear it before the runnable runs.
                                handler?.post { listener?.mrzVisible(sawMRZ) }
                            }
                        }

                        // if we saw an MRZ, locate the area of the MRZ in screen coordinates,
                        // so the camera can focus and meter for the MRZ area and not for the whole world
                        if (sawMRZ) {
                            // While an MRZ is seen, focus and metering follow its box. Otherwise
                            // they fall back to the configured views, and when there are none the
                            // areas are left as they were.
                            ocrEngine!!.getMRZBox(focusMeteringAreaRect)
                            cameraManager!!.setupFocusAndMeteringArea(focusMeteringAreaRect)
                        } else if (focusAndMeteringViews != null) {
                            cameraManager!!.setupFocusAndMeteringAreas(focusAndMeteringViews)
                        }

                        // check if we really have a result
                        // we could have NULL if no MRZ was found
                        if (result != null && (correctnessCriterion == null
                                    || correctnessCriterion!!.isCorrect(result))
                        ) {
                            var mrzType = MRZType.CUSTOM
                            var mrzString = result.toString()
                            var mrzData: MRZData? = null
                            // A result is classified by the data class the factory returns.
                            // Results the factory cannot parse keep MRZType.CUSTOM and the raw
                            // result string.
                            if (allDataFactory.canCreate(result)) {
                                mrzData = allDataFactory.create(result)
                                if (mrzData is TD1Data) {
                                    mrzType = MRZType.TD1
                                } else if (mrzData is TD2Data) {
                                    mrzType = MRZType.TD2
                                } else if (mrzData is TD3Data) {
                                    mrzType = MRZType.TD3
                                } else if (mrzData is EDLData) {
                                    mrzType = MRZType.EDL
                                }
                                mrzString = mrzData!!.toString()
                            }
                            // mrzBitmap is written on the OCR thread before the result is posted
                            // to the listener.
                            mrzBitmap = ocrEngine!!.mrzBitmap

                            // the listener is called on the main thread, as we are on the OCR thread here
                            handler?.post { listener?.onOCRResult(result) }
                        }
                        // frameWindowStart is reset on the first frame after each recalculation.
                        // For example, 50 frames in a 2500 ms window give 50 / 2.5 = 20 frames per
                        // second.
                        if (frameCount == 0) {
                            // reset/initialize
                            frameWindowStart = System.currentTimeMillis()
                        }
                        frameCount++
                        // recalculate the frame rate every two seconds
                        val timeInOneSecondWindow =
                            System.currentTimeMillis() - frameWindowStart
                        if (timeInOneSecondWindow > 2000) {
                            frameRate = (frameCount / (timeInOneSecondWindow / 1000.0f))
                            frameCount = 0
                        }
                    }
                }
            }
            // This runs once the loop exits after stop(). It clears the overlay and frees the
            // engine. ocrThread is cleared last so that start() can launch a new worker; until
            // then start() returns false.
            ocrEngine?.let {
                it.clearOverlay()
                it.release()
            }
            ocrEngine = null
            ocrThread = null
            // destroy() runs here only when the stop came from detaching or from surface
            // destruction. Running it on the worker after the engine is released means the surface
            // textures are released after the last overlay draw.
            if (destroying) {
                destroy()
            }
        }
    }

    companion object {
        private const val TAG = "nl.galtatia.ocr.mrzocrview.MRZOCRView"
        private const val STATE_CAMERA = "state_camera"
        private const val ALLOWED_SIZES_SPLIT_SIZE = 2
    }
}
