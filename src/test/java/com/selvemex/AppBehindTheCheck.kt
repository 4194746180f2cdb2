package com.selvemex

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import android.os.Looper
import alleren.RemoteConfigStorage
import app.bootstrap.KoinConfigurator
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.internal.SdkInjector
import com.selvemex.sdk.services.environment.InternalEnvironmentService
import com.selvemex.services.SdkHelpers
import com.selvemex.testsupport.BehindTheCheck
import org.koin.core.context.startKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.backend.LoginRoutes
import standin.backend.StandInServer
import standin.backend.TermsRoutes
import standin.camera.StandInCameraFrame

/**
 * Test support: the app as DDYApplication leaves it once the secret check has passed. Firebase
 * starts as FirebaseInitProvider starts it, Koin through the app's own KoinConfigurator, the SDK
 * from the SDK's test support (its injector pointed at the local stand-in server), and the IDK as
 * SelvemexIDK.configure goes on after the SDK's configure.
 *
 * The device the app runs on is the test's to choose: the SDK's device validator gets an
 * environment that answers [start]'s `rooted`, in place of the host's own su check (a Debian host
 * has /bin/su), so every route runs on any host.
 */
object AppBehindTheCheck {

    /** The stand-in back end the SDK talks to while the app runs. */
    var server: StandInServer? = null
        private set

    fun start(rooted: Boolean = false): DDYApplication {
        val context = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
        val application = DDYApplication()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(application, context)
        requireVersion(null)
        startKoin(KoinConfigurator(application))
        val standIn = StandInServer().start().install(LoginRoutes, TermsRoutes).also { server = it }
        val sdk = BehindTheCheck.configure(application, standIn)
        deviceRooted(sdk, rooted)
        configureIdk(application)
        return application
    }

    /**
     * The minimum app version the remote configuration gives, as a fetch would leave it (none: no
     * update is forced). The remote configuration is one per process, so every start sets it.
     */
    fun requireVersion(version: String?) {
        // RemoteConfigManager puts its own (empty) defaults in place when it is first used.
        RemoteConfigStorage().flow()
        val defaults = if (version == null) emptyMap() else mapOf<String, Any>(REQUIRED_VERSION to version)
        do {
            val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults)
            while (!task.isComplete) {
                shadowOf(Looper.getMainLooper()).idle()
            }
        } while (FirebaseRemoteConfig.getInstance().getString(REQUIRED_VERSION) != (version ?: ""))
    }

    private const val REQUIRED_VERSION = "minimum_required_version_android"

    /**
     * Gives the device a back camera, through Robolectric's camera shadows: CameraX (configured by
     * camera-camera2's manifest entry) finds it and binds a preview and an analysis stream (YUV) of
     * 320x240, which fits the test display, and still captures (JPEG), as the document and letter
     * cameras take them. The camera delivers no frames of its own.
     */
    fun backCamera() = camera("0", CameraCharacteristics.LENS_FACING_BACK, 90, PackageManager.FEATURE_CAMERA) {
        addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
        addOutputSize(JPEG_BLOB, Size(320, 240))
    }

    /** Gives the device a front camera as [backCamera] does, with a larger analysis stream and still captures (JPEG). */
    fun frontCamera() = camera("1", CameraCharacteristics.LENS_FACING_FRONT, 270, PackageManager.FEATURE_CAMERA_FRONT) {
        addOutputSize(ImageFormat.YUV_420_888, Size(640, 480))
        addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
        addOutputSize(JPEG_BLOB, Size(640, 480))
    }

    /** Gives the device the camera feature but no camera: CameraX fails to start, as on a device whose camera is missing. */
    fun missingCamera() {
        shutDownCameraX()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        cameraGiven = true
    }

    private const val JPEG_BLOB = 0x21

    /** The still capture request [deliverPicture] last handed a picture. */
    private var delivered: Any? = null

    /** Waits until CameraX has bound [imageCapture] (null until the screen sets it up) to the camera. */
    fun awaitBound(imageCapture: () -> ImageCapture?) {
        val cameraProvider = ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication())
        idleUntil { cameraProvider.isDone && imageCapture()?.let { cameraProvider.get().isBound(it) } == true }
    }

    /**
     * Hands [picture] (JPEG) to [imageCapture]'s pending still capture, as CameraX does when the
     * picture is taken. (The capture handed a picture stays CameraX's current one, so a later
     * request waits in its queue.)
     */
    fun deliverPicture(imageCapture: ImageCapture, picture: ByteArray) {
        val manager = ImageCapture::class.java.getDeclaredField("mTakePictureManager").apply { isAccessible = true }.get(imageCapture)!!
        var request: Any? = null
        idleUntil {
            val capturing = manager.javaClass.getMethod("getCapturingRequest").invoke(manager)
            request = (manager.javaClass.getDeclaredField("mNewRequests").apply { isAccessible = true }.get(manager) as java.util.Deque<*>).peekFirst()
                ?: capturing?.let { it.javaClass.getDeclaredField("mTakePictureRequest").apply { isAccessible = true }.get(it) }
            request != null && request !== delivered
        }
        delivered = request

        val callback = request!!.javaClass.getMethod("getInMemoryCallback").apply { isAccessible = true }.invoke(request) as ImageCapture.OnImageCapturedCallback
        callback.onCaptureSuccess(StandInCameraFrame(picture))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun camera(id: String, facing: Int, orientation: Int, feature: String, streams: StreamConfigurationMapBuilder.() -> Unit) {
        // CameraX is one per process and keeps the cameras it found: an earlier test may have
        // started it on a device without one.
        shutDownCameraX()
        val context = RuntimeEnvironment.getApplication()
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, facing)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SENSOR_ORIENTATION, orientation)
            set(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(Size(320, 240))
                    .addOutputSize(ImageFormat.PRIVATE, Size(320, 240))
                    .apply(streams)
                    .build(),
            )
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
        shadowOf(context.packageManager).setSystemFeature(feature, true)
        cameraGiven = true
    }

    private fun shutDownCameraX() {
        val shutdown = ProcessCameraProvider.shutdown()
        while (!shutdown.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Whether [backCamera], [frontCamera] or [missingCamera] set this test's camera up (CameraX then has to be shut down). */
    private var cameraGiven = false

    /** Stops the stand-in server and forgets the configured SDK (and CameraX, when a camera was given). */
    fun stop() {
        if (cameraGiven) {
            cameraGiven = false
            shutDownCameraX()
        }
        BehindTheCheck.reset()
        server?.shutdown()
        server = null
    }

    /** The SDK's device validator (built by its injector) over an environment that answers [rooted]. */
    private fun deviceRooted(sdk: SelvemexSDK, rooted: Boolean) {
        val injector = SelvemexSDK::class.java.getDeclaredField("injector").apply { isAccessible = true }.get(sdk) as SdkInjector
        val environment = object : InternalEnvironmentService {
            override fun isDeviceRooted() = rooted
        }
        SdkInjector::class.java.getDeclaredField("deviceValidator\$delegate").apply { isAccessible = true }
            .set(injector, lazyOf(SdkInjector.DeviceValidator(environment)))
    }

    /** The rest of IDKImpl.configure, the steps after its call of the SDK's configure. */
    private fun configureIdk(context: Context) {
        val idk = SelvemexIDK.instance as IDKImpl
        // A fresh process has no kit services yet (ServicesInjector allows one per process); an
        // earlier test in this JVM may have left one behind.
        ServicesInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        idk.sdkProvider().setLocale(context.getString(com.selvemex.idk.R.string.common_locale))
        IDKImpl::class.java.getDeclaredMethod("initInjectors", Context::class.java, IDKLogger::class.java)
            .apply { isAccessible = true }
            .invoke(idk, context, SdkHelpers.defaultInstance)
        IDKImpl::class.java.getDeclaredMethod("clearMediaStorageService").apply { isAccessible = true }.invoke(idk)
        IDKImpl::class.java.getDeclaredField("isConfigured").apply { isAccessible = true }.setBoolean(idk, true)
        // As in a fresh process, the unsupported-device screen is set only for a rooted device.
        idk.unsupportedDeviceIntent =
            if (SelvemexSDK.getInstance().isDeviceRooted()) UnsupportedDeviceActivity.createIntent(context) else null
    }
}
