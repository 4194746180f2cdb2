package com.selvemex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.w3c.dom.Element
import java.io.File
import java.util.Properties
import javax.xml.parsers.DocumentBuilderFactory

/**
 * The program's start: the application the manifest names, then its launcher Activity and every
 * screen that one opens, as a device would run them. Prints what happens and what the last screen
 * shows (the text of each visible view, one per line).
 *
 * Robolectric would run the application's onCreate before the test and stop at its first
 * exception, so the test runs on a plain host application and starts the manifest's application
 * itself, to print what onCreate does at the secret check and to go on to the launcher from there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgramStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startsTheAppFromItsManifestAndPrintsTheScreen() {
        val host = RuntimeEnvironment.getApplication()
        // FirebaseInitProvider would do this on a device; Robolectric starts no manifest providers.
        if (FirebaseApp.getApps(host).isEmpty()) {
            FirebaseApp.initializeApp(host)
        }

        val applicationClass = manifestApplicationName()
        println("Application: $applicationClass")
        try {
            val application = Class.forName(applicationClass).getDeclaredConstructor().newInstance() as Application
            ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
                .apply { isAccessible = true }
                .invoke(application, host)
            application.onCreate()
            println("Application.onCreate: done")
        } catch (failure: Throwable) {
            println("Application.onCreate stopped: $failure")
        }

        var intent: Intent? = host.packageManager.getLaunchIntentForPackage(host.packageName)
        var shown: Activity? = null
        var hops = 0
        while (intent != null && hops++ < 5) {
            println("Starting: ${intent.component?.className}")
            val next = try {
                val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                Robolectric.buildActivity(activityClass, intent).setup().get()
            } catch (failure: Throwable) {
                println("${intent.component?.className} stopped: $failure")
                break
            }
            shown = next
            intent = nextStartedActivity(next)
        }

        println("Screen: ${shown?.javaClass?.name}")
        shown?.window?.decorView?.let { printTexts(it) }
        assertNotNull("No Activity is shown", shown)
    }

    /** The application class the app's manifest names (the file the build hands Robolectric). */
    private fun manifestApplicationName(): String {
        val config = Properties()
        javaClass.classLoader!!.getResourceAsStream("com/android/tools/test_config.properties").use { config.load(it) }
        val manifest = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(File(config.getProperty("android_merged_manifest")))
        val application = manifest.getElementsByTagName("application").item(0) as Element
        return application.getAttributeNS("http://schemas.android.com/apk/res/android", "name")
    }

    /** What [activity] starts once its work on the main thread and in the background is done. */
    private fun nextStartedActivity(activity: Activity): Intent? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) {
            println(view.text)
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                printTexts(view.getChildAt(index))
            }
        }
    }
}
