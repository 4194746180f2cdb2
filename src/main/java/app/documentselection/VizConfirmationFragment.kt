/*
 * Screen that shows VIZ results as a list of result pages and lets the user accept them or rescan.
 * ConfirmationViewModel supplies the pages, a loading flag and navigation requests, which are
 * observed against the view lifecycle after onCreateView inflates the binding. The primary button
 * passes control to the view model, while back and the secondary button both reset VIZ data and
 * navigate to VizScanFragment. Each tracking hook sends its own VIZ confirmation event before the
 * base class's.
 */
package app.documentselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import app.databinding.FragmentVizConfirmationBinding
import com.selvemex.R
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZConfirmationFinished
import com.pelmelin.core.events.VIZConfirmationStarted
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.trackEvent
import mrz.viewmodels.ConfirmationViewModel
import readid.capture.resetVizData

internal class VizConfirmationFragment : ScreenFragment() {

    private val viewModel by viewModels<ConfirmationViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated and onDestroyView assert
     * it with !!.
     */
    private var binding: FragmentVizConfirmationBinding? = null

    override val screenName get() = "viz_confirmation"

    override val screen get() = Screen.VIZ_CONFIRMATION

    override fun backButtonPressed() {
        viewModel.repository.resetVizData()
        viewModel.navigateTo(NavigationRequest.ToFragment(VizScanFragment::class.java, true))
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZConfirmationStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        // The plain and button success paths both report the same "succeeded" outcome.
        trackEvent(VIZConfirmationFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZConfirmationFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZConfirmationFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(VIZConfirmationFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackScreenPresentedEvent() {
        with(viewModel.repository) {
            // Nothing is tracked when the repository has no flow.
            flow?.trackEvent(ScreenPresented(screenName, internalDocumentType, lastPageType))
        }
    }

    // region Lifecycle callbacks

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentVizConfirmationBinding.inflate(inflater, container, false)
            .also { this.binding = it }

        initViews(
            binding.root,
            R.string.readid_viz_confirmation_primary_button,
            R.string.readid_viz_confirmation_secondary_button
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as? ViewGroup)?.let { parent ->
            postponeEnterTransition()
            // The enter transition waits until the parent is about to draw, so it runs on a
            // laid-out view; with no parent, it is never postponed.
            parent.doOnPreDraw {
                startPostponedEnterTransition()
            }
        }

        with(binding!!) {
            val adapter = ResultPageAdapter(this@VizConfirmationFragment)
            recyclerView.adapter = adapter

            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
            // and are added again for a new view.
            viewModel.resultPages.observe(viewLifecycleOwner) { pages ->
                @Suppress("UNCHECKED_CAST")
                adapter.data = pages as List<ResultPageItem>
            }

            viewModel.loadingState.observe(viewLifecycleOwner) { state ->
                showProgress(state.isLoading)
            }

            observeNavigation(viewModel)
        }
    }

    // endregion

    // region Button callbacks

    override fun primaryButtonPressed() {
        viewModel.continueToNextScreen()
    }

    override fun secondaryButtonPressed() {
        super.secondaryButtonPressed()
        // The cancellation is tracked after the base handler runs, and data is reset before
        // navigating back to the scan screen.
        trackFragmentCancelledEvent()
        viewModel.repository.resetVizData()
        viewModel.navigateTo(NavigationRequest.ToFragment(VizScanFragment::class.java, true))
    }

    // endregion

    override fun onDestroyView() = with(binding!!) {
        // Detaches the adapter from the RecyclerView before the base teardown; binding is nulled
        // only afterwards, so any later binding!! throws.
        recyclerView.adapter = null
        super.onDestroyView()
        binding = null
    }
}
