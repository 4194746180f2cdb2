package alleren

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.vdurmont.semver4j.Semver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/**
 * The forced-update check: the version Remote Config requires against the app's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlleRenServiceTest {

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        // The manager sets its own (empty) defaults when first used; the test's come after them.
        RemoteConfigStorage().flow()
    }

    /**
     * Set again until it reads back and stays: the manager's own defaults are written by a task of
     * their own, which may land after the test's.
     */
    private fun requireVersion(version: String) {
        do {
            val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("minimum_required_version_android" to version))
            while (!task.isComplete) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        } while (FirebaseRemoteConfig.getInstance().getString("minimum_required_version_android") != version)
    }

    @Test
    fun newerRequiredVersionForcesTheUpdate() {
        requireVersion("7.0.0")
        val service = AlleRenServiceImpl(Semver("6.9.0"), RemoteConfigStorage())

        assertTrue(service.isUpdateRequired())
        assertTrue(runBlocking { service.getUpdateFlow().first() })
    }

    @Test
    fun sameOrMissingVersionDoesNot() {
        requireVersion("6.9.0")
        assertFalse(AlleRenServiceImpl(Semver("6.9.0"), RemoteConfigStorage()).isUpdateRequired())

        requireVersion("")
        assertFalse(AlleRenServiceImpl(Semver("6.9.0"), RemoteConfigStorage()).isUpdateRequired())
    }
}
