package com.selvemex.idk.dynamiclinks

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.RouteSet
import standin.backend.StandInServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tests only: the app as it runs behind the secret check with a user logged in, and a link handed
 * to the identity kit the way the app hands it (SelvemexIDK.handleUri), run through
 * DynamicLinksLoadingActivity and the links service it binds.
 */
internal object LinkedApp {

    val server: StandInServer
        get() = AppBehindTheCheck.server!!

    /** Starts the app against the stand-in server with [routes] added and logs a user in. */
    fun startLoggedIn(vararg routes: RouteSet): SelvemexSDK {
        AppBehindTheCheck.start()
        server.install(*routes)
        server.state.addUser("alice", "secret")
        val sdk = SelvemexSDK.getInstance()
        Await.result<LoginState> { s, f -> sdk.loginService.validateUserName("alice", s, f) }
        assertEquals(LoginState.Success, Await.result<LoginState> { s, f -> sdk.loginService.validatePassword("secret", s, f) })
        return sdk
    }

    /** What the caller of handleUri got back (a HandleUriResult or a SelvemexIDKError). */
    val answers: MutableList<Any> = CopyOnWriteArrayList()

    /** Hands [uri] to the kit and shows the loading screen its intent opens. */
    fun open(uri: Uri): DynamicLinksLoadingActivity {
        val application = RuntimeEnvironment.getApplication()
        answers.clear()
        val intent = SelvemexIDK.instance.handleUri(application, uri, { answers += it }, { answers += it })!!
        bindableLinksService()
        return Robolectric.buildActivity(DynamicLinksLoadingActivity::class.java, intent).setup().get()
    }

    /**
     * Lets LinksDataHandlerService be bound as on a device: binding hands over the binder the
     * service itself returns.
     */
    fun bindableLinksService() {
        val application = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            Intent(application, LinksDataHandlerService::class.java),
            ComponentName(application, LinksDataHandlerService::class.java),
            service.onBind(null),
        )
    }

    /** Taps the back arrow of the action bar [activity] shows (its screen's back action). */
    fun tapBack(activity: Activity) {
        val arrows = mutableListOf<View>()
        fun collect(view: View) {
            if (view.id == R.id.ddy_action_bar_center_panel && view.hasOnClickListeners()) arrows += view
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        arrows.last().performClick()
    }

    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) {
                throw AssertionError(
                    "not reached within 20 s; requests: " + server.requests.map { "${it.method} ${it.path} ${it.status}" } +
                        "; answers: $answers; started: ${shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()}"
                )
            }
            Thread.sleep(5)
        }
    }
}
