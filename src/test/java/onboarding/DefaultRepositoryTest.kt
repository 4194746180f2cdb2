package onboarding

import android.app.Application
import localdata.LocalDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The onboarding tour is out of date on a first run and stays done once completed, also for a
 * repository built afresh (as after a restart).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultRepositoryTest {

    private fun repository() = DefaultRepository(DataSource(RuntimeEnvironment.getApplication()), LocalDataSource())

    @Test
    fun firstRunIsOutOfDateAndCompletingItLasts() {
        val repository = repository()
        assertTrue(repository.isOnboardingOutOfDate())
        assertEquals(3, repository.illustrations().size)
        assertEquals(0, repository.startIndex())

        repository.onCompleted()

        assertFalse(repository().isOnboardingOutOfDate())
        assertTrue(repository().isOnboardingComplete())
    }
}
