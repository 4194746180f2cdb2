/*
 * Runs the forced-update chain with real parts wired by hand. A LifecycleRegistry acts as the
 * process lifecycle for ApplicationStateObserverImpl. AlleRenServiceImpl compares a required 7.0.0
 * with an app version of 6.9.0, and AlleRenPresenter launches AlleRenActivity. The test refreshes
 * while the lifecycle is still in its initial state and expects no activity to start until the
 * registry reaches STARTED. The started intent is then used to build the real activity, and its
 * button's click is read back as the next started intent.
 */
package alleren

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.services.ApplicationStateObserverImpl
import com.selvemex.view.alleren.AlleRenActivity
import com.vdurmont.semver4j.Semver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A newer required version shows the blocking update screen, with its title, once the app is in
 * the foreground; its Update button opens the app's page in the store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForcedUpdateTest {

    /** Held here: the registry keeps its owner only weakly. */
    private val processOwner = object : LifecycleOwner {
        // The getter throws because the test only hands this owner to the registry and never reads
        // its lifecycle.
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }

    @After
    fun tearDown() {
        // Koin and AppBehindTheCheck are both stopped after each test, so the next test can start
        // them again.
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun updateScreenShowsWhenTheAppComesToTheForegroundAndItsButtonOpensTheStore() {
        AppBehindTheCheck.start()
        val application = RuntimeEnvironment.getApplication()
        AppBehindTheCheck.requireVersion("7.0.0")
        // createUnsafe builds a registry without the main-thread checks, so the test can set its
        // state directly.
        val processLifecycle = LifecycleRegistry.createUnsafe(processOwner)
        val presenter = AlleRenPresenter(application)
        val observer = AlleRenObserverImpl(
            ApplicationStateObserverImpl(processLifecycle),
            AlleRenServiceImpl(Semver("6.9.0"), RemoteConfigStorage()),
            presenter
        )

        observer.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        // Even though the update is required, nothing may launch while the app is not yet in the
        // foreground.
        assertNull(shadowOf(application).nextStartedActivity)

        processLifecycle.currentState = Lifecycle.State.STARTED
        // Idling the main looper runs whatever the state change posted before the assertions run.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(presenter.isShown())
        val started = shadowOf(application).nextStartedActivity
        assertEquals(AlleRenActivity::class.java.name, started.component?.className)

        // Robolectric's setup() takes the activity through create, start and resume, so its action
        // bar and views exist.
        val screen = Robolectric.buildActivity(AlleRenActivity::class.java, started).setup().get()
        val title = screen.supportActionBar!!.customView.requireViewById<TextView>(R.id.ddy_action_bar_title)
        assertEquals(screen.getString(R.string.update_app_navigation_title), title.text.toString())
        screen.requireViewById<View>(R.id.update_button).performClick()
        val store = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${application.packageName}", store.dataString)
    }
}
