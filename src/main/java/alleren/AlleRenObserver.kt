/*
 * Shows the update screen once the service's update flow and the session monitor's state are both
 * true. enableObservation starts the monitor and collects the two flows combined on the main
 * thread. The first matching pair shows the screen and then clears the flag, cancels the job and
 * stops the monitor, in that order. The observing flag and the presenter's isShown together keep
 * observation from starting twice or after the screen is up.
 */
package alleren

import com.selvemex.services.SessionMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter

class AlleRenObserverImpl(
    private val applicationStateObserver: SessionMonitor,
    private val alleRenService: CandidateTracker,
    private val alleRenViewPresenter: ScreenResolution
) : AuthRepository {

    private var observing: Boolean = false

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var observationJob: Job? = null

    override fun enableObservation() {
        // Repeat calls, including those made through refresh, return here without launching a
        // second collector.
        if (observing || alleRenViewPresenter.isShown()) return
        observing = true
        applicationStateObserver.start()
        observationJob = scope.launch {
            combine(
                alleRenService.getUpdateFlow(),
                applicationStateObserver.state
            ) { updateForcedDefined: Boolean, stopped: Boolean? ->
                updateForcedDefined && stopped == true
            }
                .filter { updateForcedDefined -> updateForcedDefined }
                .collect {
                    alleRenViewPresenter.show()
                    // The screen is shown before teardown, so cancelling the job that runs this
                    // block only ends collection afterwards.
                    if (observing) {
                        observing = false
                        observationJob?.cancel()
                        observationJob = null
                        applicationStateObserver.stop()
                    }
                }
        }
    }

    /**
     * At the app's start the observation begins at once, before any screen asks for it.
     */
    override fun refresh() = enableObservation()
}
