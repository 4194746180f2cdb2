/*
 * Shows one result page filled from a GaltaTiaViewModel: once the view exists, every value emitted
 * by resultItems is passed to setResultData.
 */
package app.documentselection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import mrz.viewmodels.GaltaTiaViewModel

class PhotosResultFragment : BaseResultPageFragment() {
    private val viewModel: GaltaTiaViewModel by viewModels()

    override val screenName: String
        get() = "viz_photos_result"

    override fun onResume() {
        // The started event is tracked before super.onResume runs.
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties delivery to the view rather than to the fragment.
        viewModel.resultItems.observe(viewLifecycleOwner) {
            setResultData(it)
        }
    }
}
