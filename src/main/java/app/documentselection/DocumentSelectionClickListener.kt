/*
 * Handles a tap on one document-group button. It logs a click for the group's first type, stores
 * the group's types in the shared repository and then navigates to either VizAnimationFragment or
 * a class resolved through ReflectionUtils. When the repository has no flow, all of that is
 * skipped, but the succeeded event at the end is still tracked.
 */
package app.documentselection

import android.view.View
import com.pelmelin.core.events.DocumentSelectionClicked
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.trackEvent
import readid.capture.DocumentGroup

internal class DocumentSelectionClickListener(
    private val fragment: DocumentSelectionFragment,
    private val buttonModel: DocumentGroup,
) : View.OnClickListener {

    override fun onClick(view: View) {
        with(fragment) {
            viewModel.run {
                repository.flow?.let { flow ->
                    flow.trackEvent(
                        DocumentSelectionClicked(buttonModel.types.first())
                    )
                    repository.internalDocumentTypes = buttonModel.types
                    repository.setSelectedInternalDocumentTypes(buttonModel.types)
                    // The check reads repository.internalDocumentType, so it has to run after the
                    // types are stored above.
                    val request =
                        if (instructionsRepository.shouldShowVizInstructions(
                                flow,
                                repository.internalDocumentType,
                            )
                        )
                            NavigationRequest.ToFragment(VizAnimationFragment::class.java)
                        else
                            NavigationRequest.ToFragment(ReflectionUtils.getFragmentClass(ReflectionUtils.VIZ.VIZ))
                    navigateTo(request)
                }
            }
            trackFragmentSucceededEvent()
        }
    }
}
