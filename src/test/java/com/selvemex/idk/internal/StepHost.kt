package com.selvemex.idk.internal

import android.app.Activity
import android.content.Context
import android.nfc.NfcManager
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import com.selvemex.idk.R
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.SelvemexSDK
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Tests only: the workflow activity's part for one step (shows the step's screens, hands their
 * events to the step), the identity kit's services as its start builds them, and waiting on the
 * main looper.
 */
internal class StepHost : AppCompatActivity(), ValueCallback {
    var step: SuspendingEventSource<*>? = null
    val events = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.IdkWorkflowTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    fun show(transition: FragmentTransition) {
        supportFragmentManager.commitNow { replace(CONTAINER, transition.fragment) }
    }

    val screen: Fragment?
        get() = supportFragmentManager.findFragmentById(CONTAINER)

    override fun onResult(obj: Any) {
        events += obj
        step?.accept(obj)
    }

    /** Starts [source] on this host; the returned reference holds its outcome once it ends. */
    fun <T : Solution> start(source: SuspendingEventSource<T>): AtomicReference<Result<T>?> =
        begin(source).also { shadowOf(Looper.getMainLooper()).idle() }

    /** As [start], without running the main looper yet. */
    fun <T : Solution> begin(source: SuspendingEventSource<T>): AtomicReference<Result<T>?> {
        step = source
        val outcome = AtomicReference<Result<T>?>(null)
        source.subscribe(ResumableSolutionCallback(Continuation(EmptyCoroutineContext) { outcome.set(it) }))
        return outcome
    }

    companion object {
        const val CONTAINER = 0x7f0a1003

        /**
         * Builds the kit's services for this test, as a fresh start of the app would: the ones an
         * earlier test built are forgotten (their picture folders were that test's, and Robolectric
         * has removed them; their feature flags were those of that test's SDK).
         */
        fun services(context: Context) {
            ServicesInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            val logger = object : IDKLogger {
                override fun logBreadcrumb(breadcrumb: String) {}
                override fun logException(throwable: Throwable) {}
            }
            ServicesInjector.lock.create(
                BiometricManager.from(context),
                AesGcmCipher(),
                logger,
                context.getSystemService(Context.NFC_SERVICE) as NfcManager,
                File(context.filesDir, "pictures").apply { mkdirs() },
                File(context.filesDir, "videos").apply { mkdirs() },
                SdkFeatureFlagChecker(SelvemexSDK.getInstance()),
            )
        }

        /** The [type] Activity that [from] starts next, set up as the system would start it. */
        fun <A : Activity> started(from: Activity, type: Class<A>): A {
            idleUntil { shadowOf(from).peekNextStartedActivity() != null }
            val intent = shadowOf(from).nextStartedActivity
            assertEquals(type.name, intent.component?.className)
            // Set up step by step, as setup() does, so that a terms screen shown on the way may meet its links' failure.
            val controller = Robolectric.buildActivity(type, intent)
            pastTermsLinks { controller.create() }
            pastTermsLinks { controller.start() }
            pastTermsLinks { controller.postCreate(null) }
            pastTermsLinks { controller.resume() }
            pastTermsLinks { controller.visible() }
            return controller.get()
        }

        /**
         * Runs [block]; returns false when a terms screen's links failed to load on the way: the SDK
         * reads their names from hidden strings, blank here, and fails on the main thread
         * (ArrayIndexOutOfBoundsException). The screen then stays loading; its toggle and button work.
         */
        fun pastTermsLinks(block: () -> Unit): Boolean = try {
            block()
            true
        } catch (failure: ArrayIndexOutOfBoundsException) {
            if (failure.stackTrace.none { it.className.startsWith("com.selvemex.sdk.network.resources.TermsRemoteResource") }) throw failure
            false
        }

        /** As [idleUntil], passing a terms screen's links failing to load (see [pastTermsLinks]). */
        fun idleUntilPastTermsLinks(condition: () -> Boolean) {
            while (!pastTermsLinks { idleUntil(condition) }) Unit
        }

        /** Turns [flag] on, as a configuration carrying it leaves the SDK once the secret check has passed. */
        @Suppress("UNCHECKED_CAST")
        fun featureFlagOn(flag: FeatureFlag) {
            (SelvemexSDK::class.java.getDeclaredField("featureFlags").apply { isAccessible = true }
                .get(SelvemexSDK.getInstance()) as MutableSet<FeatureFlag>).add(flag)
        }

        fun idleUntil(condition: () -> Boolean) {
            repeat(2000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(5)
            }
            throw AssertionError("condition not reached")
        }
    }
}
