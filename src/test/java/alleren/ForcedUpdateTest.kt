package alleren

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selvemex.services.ApplicationStateObserverImpl
import com.selvemex.view.alleren.AlleRenActivity
import com.vdurmont.semver4j.Semver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A newer required version shows the blocking update screen once the app is in the foreground.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForcedUpdateTest {

    /** Held here: the registry keeps its owner only weakly. */
    private val processOwner = object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }

    @Test
    fun updateScreenShowsWhenTheAppComesToTheForeground() {
        val application = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(application).isEmpty()) FirebaseApp.initializeApp(application)
        RemoteConfigStorage().flow()
        do {
            val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("minimum_required_version_android" to "7.0.0"))
            while (!task.isComplete) {
                shadowOf(Looper.getMainLooper()).idle()
            }
        } while (FirebaseRemoteConfig.getInstance().getString("minimum_required_version_android") != "7.0.0")
        val processLifecycle = LifecycleRegistry.createUnsafe(processOwner)
        val presenter = AlleRenPresenter(application)
        val observer = AlleRenObserverImpl(
            ApplicationStateObserverImpl(processLifecycle),
            AlleRenServiceImpl(Semver("6.9.0"), RemoteConfigStorage()),
            presenter
        )

        observer.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(application).nextStartedActivity)

        processLifecycle.currentState = Lifecycle.State.STARTED
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(presenter.isShown())
        assertEquals(AlleRenActivity::class.java.name, shadowOf(application).nextStartedActivity.component?.className)
    }
}
