/*
 * Shows one button per DocumentGroup from DocumentTypesViewModel's state and rebuilds them all on
 * each state emission. onCreate initialises the engine only on a fresh creation, onStart resets
 * repository data each time the screen starts, and onViewCreated wires up state observation and
 * navigation. Each button gets a DocumentSelectionClickListener holding this fragment, which reads
 * viewModel and calls trackFragmentSucceededEvent. The track* overrides log document-selection
 * start and finish events before delegating to ScreenFragment.
 */
package app.documentselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import com.selvemex.R
import com.selvemex.databinding.DocumentSelectionBinding
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.DocumentSelectionFinished
import com.pelmelin.core.events.DocumentSelectionStarted
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.utils.NavigationRequest
import mrz.viewmodels.DocumentTypesViewModel
import readid.capture.DocumentGroup

/**
 * Documented in the overview at the package line.
 */
class DocumentSelectionFragment : ScreenFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; updateButtons and createButton
     * dereference it with !!, so they must run only in that window.
     */
    private var binding: DocumentSelectionBinding? = null

    /**
     * Scoped to this fragment and internal so DocumentSelectionClickListener can reach its
     * repository and navigation.
     */
    internal val viewModel by viewModels<DocumentTypesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the fragment is being restored, so engine initialisation happens
        // only on first creation.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater
            .inflate(R.layout.readid_fragment_document_selection, container, false)
            .let { view ->
                binding = DocumentSelectionBinding.bind(view)
                initViews(view, 0, 0)
                binding!!.root
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; any later updateButtons call would
        // throw.
        binding = null
    }

    override val screenName: String get() = "document_selection"
    override val screen: Screen get() = Screen.DOCUMENT_SELECTION

    override fun trackScreenPresentedEvent() {
        trackEvent(ScreenPresented("document_selection"))
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(DocumentSelectionFinished("cancelled"))
        // Cancelling also closes the VIZ process, which pausing does not.
        trackEvent(VIZProcessFinished())
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(DocumentSelectionFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(DocumentSelectionStarted())
        super.trackFragmentStartedEvent()
    }

    /**
     * Public because DocumentSelectionClickListener calls it after handling a click.
     */
    public override fun trackFragmentSucceededEvent() {
        trackEvent(DocumentSelectionFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the repository is reset each time this screen becomes visible
        // again.
        viewModel.repository.resetData(false, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so button rebuilds stop once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            updateButtons(state)
        }
        observeNavigation(viewModel)
    }

    override fun backButtonPressed() {
        // Back is routed through the view model as a user-cancelled failure instead of being
        // handled directly.
        viewModel.navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED))
    }

    private fun updateButtons(state: DocumentTypesViewModel.UiState) {
        with(binding!!) {
            // Clearing first makes each emission replace the buttons, not add to them.
            buttonContainer.removeAllViews()
            state.documentTypes.forEach { buttonModel ->
                createButton(state.uiResources, buttonModel).also(buttonContainer::addView)
            }
        }
    }

    private fun createButton(
        uiResources: UIResources,
        buttonModel: DocumentGroup,
    ): Button {
        val context = requireContext()
        return layoutInflater
            .inflate(R.layout.readid_button_document_selection, binding!!.buttonContainer, false)
            .let { it as Button }
            .apply {
                // The view id comes from groupId, so two groups sharing an id give buttons with
                // the same id.
                id = buttonModel.groupId
                setText(buttonModel.titleRes)
                setOnClickListener(DocumentSelectionClickListener(this@DocumentSelectionFragment, buttonModel))
                // Fill and border each get a color state list for the normal, pressed and disabled
                // states.
                background = ColorUtils.getButtonBackground(
                    context,
                    ColorUtils.getColorStateList(
                        context,
                        uiResources,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR,
                    ),
                    ColorUtils.getColorStateList(
                        context,
                        uiResources,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_BORDER_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_BORDER_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_BORDER_COLOR,
                    ),
                )
                setTextColor(
                    ColorUtils.getColorStateList(
                        context,
                        uiResources,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR,
                    )
                )
                // Capitalisation follows the UIResources boolean, not the button layout.
                isAllCaps = uiResources.get(context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS)
            }
    }
}
