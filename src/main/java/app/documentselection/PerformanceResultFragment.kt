/*
 * Shows one result page filled from a CaptureResultViewModel: once the view exists, every value
 * emitted by captureItems is passed to setResultData.
 */
package app.documentselection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import mrz.viewmodels.CaptureResultViewModel

class PerformanceResultFragment : BaseResultPageFragment() {
    private val viewModel: CaptureResultViewModel by viewModels()

    override val screenName: String
        get() = "viz_performance_result"

    override fun onResume() {
        // The started event is tracked before super.onResume runs, so it is recorded ahead of the
        // base class's resume handling.
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            // Observing with viewLifecycleOwner ties delivery to the view, so updates stop once
            // the view is destroyed.
            captureItems.observe(viewLifecycleOwner) {
                setResultData(it)
            }
        }
    }
}
