/*
 * Shows the result pages held by MrzResultViewModel, passing each new list of pages from its
 * LiveData to the base page fragment while the view exists.
 */
package app.documentselection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import mrz.viewmodels.MrzResultViewModel

class VizDataResultFragment : BaseResultPageFragment() {
    companion object {
        internal const val defaultIndex: Int = 0
    }

    private val viewModel by viewModels<MrzResultViewModel>()

    override val screenName: String
        get() = "viz_data_result"

    override fun onResume() {
        // The start event is tracked before the base onResume runs.
        trackFragmentStartedEvent()

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.resultPages.observe(viewLifecycleOwner) { setResultData(it) }
    }
}
