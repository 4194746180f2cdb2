/*
 * Hosts the VIZ result pages in a pager and picks the next screen when the user leaves it. The
 * page list comes from ResultPagerViewModel. Both button handlers build a NavigationRequest and
 * pass it to viewModel.navigateTo, and onViewCreated hands that same view model to
 * observeNavigation. The tracking overrides send a VIZResultStarted or VIZResultFinished event
 * alongside each base lifecycle event.
 */
package app.documentselection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.events.VIZResultFinished
import com.pelmelin.core.events.VIZResultStarted
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.trackEvent
import mrz.viewmodels.ResultPagerViewModel
import readid.capture.getVizResult
import readid.capture.requiresPageCapture
import readid.capture.resetVizData
import session.EmulatedReadIDSession

internal class VizResultFragment : BasePagerFragment() {
    private val viewModel by viewModels<ResultPagerViewModel>()

    override val screen: Screen
        get() = Screen.VIZ_RESULT

    override val screenName: String
        get() = when (viewModel.pages[getCurrentItem()].id) {
            1 -> "viz_photos_result"
            2 -> "viz_data_result"
            3 -> "viz_performance_result"
            else -> ""
        }

    override fun onResume() {
        // Because trackFragmentStartedEvent is overridden below, this sends VIZResultStarted and
        // then the base started event, both before super.onResume.
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, R.string.readid_viz_result_primary_button, 0)
        setTitle(R.string.readid_viz_result_title)
        setPages(viewModel.pages)
        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        val dataRepository = viewModel.dataRepository
        // Without a flow there is nothing to track or route, so the press is ignored.
        val flow = dataRepository.flow ?: return
        trackEvent(flow, VIZProcessFinished())
        val readIDSession = dataRepository.readIDSession
        // Committed sessions and fallback cases go straight to the finish screen
        val request = if (!(readIDSession is EmulatedReadIDSession &&
                    readIDSession.commitState != EmulatedReadIDSession.CommitState.UNCOMMITTED) &&
            !dataRepository.isFallbackRequired
        ) {
            // This branch is reached only when the session is not a committed emulated session and
            // no fallback is required. NFC flows continue to the NFC screen, and all other flows
            // finish.
            if (flow is NFCFlowInterface) {
                trackEvent(flow, NFCProcessStarted())
                // The NFC screen class is looked up by key. If none is found, the method returns
                // without navigating, after VIZProcessFinished and NFCProcessStarted have already
                // been sent.
                val fragmentClass = viewModel.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC) ?: return
                NavigationRequest.ToFragment(fragmentClass)
            } else {
                NavigationRequest.ToFragment(Finish::class.java)
            }
        } else {
            NavigationRequest.ToFragment(Finish::class.java)
        }
        viewModel.navigateTo(request)
    }

    override fun backButtonPressed() {
        val dataRepository = viewModel.dataRepository
        val flow = dataRepository.flow ?: return
        val readIDSession = dataRepository.readIDSession
        // A committed emulated session ends the flow, as the primary button would. Otherwise the
        // user is sent back to the scan screen.
        val fragmentClass = if (readIDSession is EmulatedReadIDSession &&
            readIDSession.commitState != EmulatedReadIDSession.CommitState.UNCOMMITTED
        ) {
            trackEvent(flow, VIZProcessFinished())
            Finish::class.java
        } else if (requiresPageCapture(flow, dataRepository.getVizResult(), dataRepository.lastPageType)) {
            VizScanFragment::class.java
        } else {
            dataRepository.resetVizData()
            VizScanFragment::class.java
        }
        viewModel.navigateTo(NavigationRequest.ToFragment(fragmentClass, true))
    }

    /**
     * Each tracking override sends its VIZ event before delegating to the base. Both succeeded
     * variants report the same "succeeded" outcome.
     */
    override fun trackFragmentStartedEvent() {
        trackEvent(VIZResultStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZResultFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(VIZResultFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(VIZResultFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZResultFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }
}
