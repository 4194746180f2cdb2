package com.selvemex.idk.workflow.smartcard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.FirebaseApp
import android.content.ComponentName
import android.content.Context
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.AppBehindTheCheck
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.DeviceRoutes
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer
import java.time.Duration

/**
 * Tests only: the app behind the secret check with the stand-in's device and smart card routes,
 * on a device that already holds its push token (as Firebase Messaging leaves it once it has
 * registered; no Google server is asked) and whose user allowed notifications, and waiting for
 * the app's screens.
 */
internal object CardJobs {

    const val PUSH_TOKEN = "stand-in-push-token"

    fun start(): StandInServer {
        AppBehindTheCheck.start()
        val server = checkNotNull(AppBehindTheCheck.server).install(DeviceRoutes, SmartCardRoutes)
        val context = RuntimeEnvironment.getApplication()
        val app = FirebaseApp.getInstance()
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
        // Firebase Messaging's own token store (package-private), as its registration leaves it.
        val store = Class.forName("com.google.firebase.messaging.Store")
        store.getMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(
                store.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(context),
                "", checkNotNull(app.options.gcmSenderId), PUSH_TOKEN, versionCode,
            )
        // The user has allowed the app's notifications.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The system's part of binding the kit's link service: the bound service is the kit's own.
        val linksService = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, LinksDataHandlerService::class.java), linksService.onBind(null)
        )
        return server
    }

    /** Runs the main looper (its clock too, for the SDK's polling) until [condition] holds. */
    fun await(describe: () -> String = { "" }, condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not reached ${describe()}")
    }

    /** The screen [activity] shows once it is a [T]. */
    inline fun <reified T : Fragment> AppCompatActivity.awaitScreen(): T {
        var screen: Fragment? = null
        await({ "${T::class.java.simpleName} awaited, shown: ${supportFragmentManager.fragments}" }) {
            screen = supportFragmentManager.fragments.lastOrNull { it.isResumed }
            screen is T
        }
        return screen as T
    }

    /** The Activity [from] starts next, built and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        await {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        check(intent!!.component?.className == type.name) { "started ${intent!!.component?.className}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
