/*
 * Shows an instruction animation before VIZ capture and moves on to capture when the animation's
 * listener fires or the primary button is pressed. Each UiState emitted by AnimationViewModel sets
 * the title, the text, either a static image or a lazily created instruction view, and the play
 * count. The binding exists from onCreateView to onDestroyView, and the animation runs only
 * between onResume and onPause. On back, repository state picks between VIZ confirmation, VIZ
 * capture, document selection and cancelling. Each tracking override logs its event before
 * delegating to the base class.
 */
package app.documentselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZAnimationFinished
import com.pelmelin.core.events.VIZAnimationStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.viewmodels.VIZAnimationViewData
import animations.VizInstructionView
import readid.capture.getVizResult
import readid.capture.resetVizData
import readid.capture.resolvePageType
import databinding.VizAnimationBinding
import readid.capture.shouldShowVizConfirmation
import com.pelmelin.core.utils.trackEvent
import mrz.viewmodels.AnimationViewModel

internal class VizAnimationFragment : ScreenFragment() {
    private var binding: VizAnimationBinding? = null
    private var instructionView: InstructionView<VIZAnimationViewData>? = null
    private val viewModel: AnimationViewModel by viewModels()

    override val screen get() = Screen.VIZ_ANIMATION

    override val screenName get() = "viz_animation"

    /**
     * Does nothing when the repository has no flow. If a last page type is stored, it wins. The
     * confirmation screen is shown when shouldShowVizConfirmation allows it. Otherwise stored VIZ
     * data is reset and capture reopens. Without a page type, the flow's
     * shouldShowDocumentSelection chooses document selection or a USER_CANCELLED failure.
     */
    override fun backButtonPressed() {
        viewModel.run {
            val currentFlow = repository.flow
            if (currentFlow != null) {
                val pageType = repository.lastPageType
                navigateTo(
                    when {
                        pageType != null -> {
                            if (shouldShowVizConfirmation(currentFlow, repository.getVizResult(), pageType)) {
                                NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ_CONFIRMATION), true)
                            } else {
                                // The reset runs only on the branch that skips confirmation, so
                                // capture restarts without a previous result.
                                repository.resetVizData()
                                NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ), true)
                            }
                        }
                        (currentFlow as VIZFlowInterface).shouldShowDocumentSelection -> {
                            NavigationRequest.ToFragment(DocumentSelectionFragment::class.java, true)
                        }
                        else -> NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED)
                    }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so the engine is not initialised again after restoring from
        // saved state.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VizAnimationBinding.inflate(inflater, container, false)
        initViews(binding!!.root, R.string.readid_viz_animation_primary_button, 0)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Stops the animation while the binding is still set, before super and before the
        // references are cleared.
        binding!!.animationView.stopAnimation()
        super.onDestroyView()
        // Dropping both references keeps the destroyed view from being held. The next onCreateView
        // inflates a new binding, and the instruction view is rebuilt on the next state without an
        // image.
        instructionView = null
        binding = null
    }

    override fun onPause() {
        // Pairs with onResume, so the animation only plays while the fragment is in the
        // foreground.
        binding!!.animationView.stopAnimation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding!!.animationView.startAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to viewLifecycleOwner, so it receives states only while the view,
        // and therefore the binding, exists.
        viewModel.state.observe(viewLifecycleOwner) { uiState: AnimationViewModel.UiState ->
            binding!!.animationView.apply {
                setTitle(uiState.titleId)
                setText(uiState.textId)
                uiState.imageId.let { imageId ->
                    if (imageId != 0) {
                        setImageId(imageId)
                    } else {
                        // The instruction view is created once and reused for later states
                        instructionView = instructionView ?: VizInstructionView(requireContext())
                        setInstructionView(instructionView)
                        instructionView!!.initAnimation(uiState.animationViewData)
                    }
                }
                setPlayCount(uiState.playCount)
                // When the animation listener fires, it leads to VIZ capture, the same destination
                // as the primary button.
                setListener {
                    viewModel.navigateTo(NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ)))
                }
            }
        }
        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        viewModel.navigateTo(NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ)))
    }

    override fun trackFragmentAutoSucceededEvent() {
        trackEvent(VIZAnimationFinished("succeeded", "auto"))
        super.trackFragmentAutoSucceededEvent()
    }

    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZAnimationFinished("succeeded", "button"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // The flow is read as nullable but is cast below, so a non-VIZ flow or a missing flow
        // fails at that cast.
        val flow: Flow? = viewModel.repository.flow
        trackEvent(flow, VIZAnimationFinished("cancelled"))
        // The whole VIZ process counts as finished only when there is no document selection to
        // return to. This matches the back-button branch that cancels in that case.
        if (!(flow as VIZFlowInterface).shouldShowDocumentSelection) {
            trackEvent(flow, VIZProcessFinished())
        }
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZAnimationFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZAnimationStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackScreenPresentedEvent() {
        viewModel.run {
            val currentFlow = repository.flow
            // Without a flow, no screen-presented event is sent.
            if (currentFlow != null) {
                trackEvent(
                    currentFlow,
                    ScreenPresented(
                        screenName,
                        repository.internalDocumentType,
                        resolvePageType(currentFlow, repository.internalDocumentTypes, repository.lastPageType)
                    )
                )
            }
        }
    }
}
